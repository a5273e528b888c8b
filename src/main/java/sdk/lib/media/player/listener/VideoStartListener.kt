package sdk.lib.media.player.listener

/** Told when a player is asked to start and when playback has started. */
interface VideoStartListener {
    fun onVideoToStart(asyn: Boolean)
    fun onVideoStarted(audio: Boolean, video: Boolean)
}
