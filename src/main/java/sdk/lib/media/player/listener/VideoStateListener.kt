package sdk.lib.media.player.listener

/** Told when a player has played its source to the end. */
interface VideoStateListener {
    fun onComplete()
}
