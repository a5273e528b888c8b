package sdk.lib.media.player.listener

/** Told when playback ends on an error (the source can't be read or played). */
interface VideoErrorListener {
    fun onPlaybackEnd(position: Long, playType: Int, errorType: Int)
}
