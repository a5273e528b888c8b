/*
 * The player remembers a source supplier and three flags: prepared, complete and paused. The
 * controller's callbacks set the first two and the commands reset them. Callers set the source,
 * then call prepare, then start. The flags decide which events go out, so start before onPrepared
 * announces only toStart(true). A start after completion rewinds to zero first.
 */
package media.player.kit.core.controller

import android.content.Context
import com.renvozo.meipaimv.mediaplayer.controller.ExoPlayerController
import sdk.lib.media.player.listener.MediaEventSource
import sdk.lib.media.player.option.PlayerOptions
import sdk.lib.media.player.view.VideoSurface

/**
 * The player: an ExoPlayerController drives its engine, its selector answers for it, and what the
 * controller reports goes to the listeners of its event source.
 */
class VideoPlayerImpl @JvmOverloads constructor(context: Context, surface: VideoSurface? = null) :
    BaseVideoPlayer(), VideoPlayer, ExoPlayerController.Listener {
    /**
     * The constructor also receives this player as its listener, and the init block sets it again.
     */
    val controller = ExoPlayerController(context, this)
    private val events = MediaEventSource()
    /**
     * The supplier is called only in prepare, so each prepare picks up the URL current at that
     * moment.
     */
    private var dataSource: (() -> String?)? = null
    var playerOptions: PlayerOptions? = null
        private set
    private var prepared = false
    private var complete = false
    private var paused = false

    init {
        mediaPlayerSelector = controller.selector
        container = surface
        controller.listener = this
    }

    override val isPlaying: Boolean
        get() = controller.selector.isPlaying(controller.selector)

    override fun isBuffering(): Boolean = controller.isBuffering()

    override fun getEventSource(): MediaEventSource = events

    override fun setPlayerOptions(options: PlayerOptions) {
        playerOptions = options
    }

    override fun setPlayMode(mode: Int) {
        // Mode 0 maps to loop mode 0 and any other value maps to 1, so mode 2 gives
        // setLoopMode(1).
        controller.setLoopMode(if (mode == 0) 0 else 1)
    }

    override fun setDataSource(source: () -> String?) {
        dataSource = source
    }

    override fun prepare(autoPlay: Boolean) {
        controller.dataSource = dataSource?.invoke()
        // Cleared before the async prepare begins, so a start made before onPrepared is treated as
        // waiting for preparation.
        prepared = false
        complete = false
        events.prepareStart(controller.selector)
        controller.prepareAsync()
        (container as? VideoSurface)?.let { surface ->
            controller.selector.exoPlayer?.withExoPlayer { it.setVideoTextureView(surface.textureView) }
        }
        // Prepare is asynchronous, so an autoplay start here normally sees prepared still false
        // and sends toStart(true) without started.
        if (autoPlay) start()
    }

    override fun start() {
        events.toStart(!prepared)
        paused = false
        // A finished video is rewound to 0 before starting, so start replays it from the
        // beginning.
        if (complete) {
            complete = false
            controller.seekTo(0)
        }
        controller.start()
        // Before preparation, started is not sent here; onPrepared sends the prepared event later
        // instead.
        if (prepared) events.started(true, true)
    }

    override fun pause() {
        controller.pause()
        paused = true
        events.paused()
    }

    override fun seekTo(positionMs: Long, exact: Boolean) {
        controller.setExactSeekEnable(exact)
        controller.seekTo(positionMs)
        // A seek leaves the completed state, so the next start does not rewind to 0.
        complete = false
    }

    override fun stop() {
        // Position and duration are read before release, so the stopped event carries the values
        // of the playback that just ended.
        val position = getCurrentPosition()
        val duration = getDuration()
        controller.release()
        prepared = false
        // complete tells listeners whether playback had reached the end before the stop.
        events.stopped(position, duration, complete)
    }

    override fun isComplete(): Boolean = complete

    override fun isPaused(): Boolean = paused

    override fun getCurrentPosition(): Long = controller.selector.currentPosition

    override fun getDuration(): Long = controller.getDuration()

    override fun onPrepared() {
        prepared = true
        events.prepared(controller.selector)
    }

    override fun onCompletion() {
        complete = true
        events.completed()
    }

    override fun onError(error: Exception) {
        // The exception is not passed on; listeners get the current position and the fixed values
        // 0 and 1.
        events.failed(getCurrentPosition(), 0, 1)
    }
}
