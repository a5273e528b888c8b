package sdk.lib.media.player.listener

/** Told when a player stops; playbackEnd is true when it had played to the end. */
interface VideoStopListener {
    fun onVideoStop(position: Long, duration: Long, playbackEnd: Boolean)
}
