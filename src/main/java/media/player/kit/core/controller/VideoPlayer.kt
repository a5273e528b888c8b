package media.player.kit.core.controller

/** A video player as its controller sees it. */
interface VideoPlayer {
    val isPlaying: Boolean

    fun isBuffering(): Boolean
}
