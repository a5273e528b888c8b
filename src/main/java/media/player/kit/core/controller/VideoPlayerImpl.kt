package media.player.kit.core.controller

import android.content.Context
import com.renvozo.meipaimv.mediaplayer.controller.ExoPlayerController

/** The player: an ExoPlayerController drives its engine, its selector answers for it. */
class VideoPlayerImpl(context: Context) : BaseVideoPlayer(), VideoPlayer {
    val controller = ExoPlayerController(context, this)

    init {
        mediaPlayerSelector = controller.selector
    }

    override val isPlaying: Boolean
        get() = controller.selector.isPlaying(controller.selector)

    override fun isBuffering(): Boolean = controller.isBuffering()
}
