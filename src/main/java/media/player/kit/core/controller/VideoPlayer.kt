package media.player.kit.core.controller

import sdk.lib.media.player.listener.MediaEventSource
import sdk.lib.media.player.option.PlayerOptions

/** A video player as its controller and its owner see it. */
interface VideoPlayer {
    val isPlaying: Boolean

    fun isBuffering(): Boolean

    /** Where the player's listeners are added. */
    fun getEventSource(): MediaEventSource

    fun setPlayerOptions(options: PlayerOptions)

    /** 2 plays the video once, 0 loops it. */
    fun setPlayMode(mode: Int)

    /** The source URL, asked for when the player prepares. */
    fun setDataSource(source: () -> String?)

    fun prepare(autoPlay: Boolean)

    fun start()

    fun pause()

    fun seekTo(positionMs: Long, exact: Boolean)

    /** Stops playback and releases the engine. */
    fun stop()

    fun isComplete(): Boolean

    fun isPaused(): Boolean

    fun getCurrentPosition(): Long

    fun getDuration(): Long
}
