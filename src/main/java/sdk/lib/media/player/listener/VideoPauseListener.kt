package sdk.lib.media.player.listener

/** Told when a player pauses. */
interface VideoPauseListener {
    fun onPaused()
}
