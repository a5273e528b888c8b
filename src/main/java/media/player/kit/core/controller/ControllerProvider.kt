package media.player.kit.core.controller

/** A controller that stands in front of a player. */
interface ControllerProvider {
    fun baseVideoPlayer(): BaseVideoPlayer?
}
