/*
 * Builds the ExoPlayer only in prepareAsync and keeps it behind a holder. Every command is a small
 * function object run through the holder's withExoPlayer. Getters read values out through Ref
 * boxes and return the box's default when there is no holder. Before prepareAsync, commands are
 * skipped. A main-looper handler reposts a progress runnable every 200 ms while playing; pause,
 * completion, error and release stop it. seekTo records whether playback was on, so that onReady
 * can restore that state once the seek finishes.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.renvozo.lib.videocache3.main.Request
import com.renvozo.lib.videocache3.main.VideoCacheServer
import com.renvozo.meipaimv.mediaplayer.controller.exo.ExoPlayerStateListener
import com.renvozo.meipaimv.mediaplayer.util.PlayerStateUtil
import kotlin.jvm.internal.Ref
import media.player.kit.core.controller.VideoPlayer
import media.player.kit.core.controller.exo.ExoPlayerHolder

/**
 * Drives an ExoPlayer for [player]: each command runs on the player through [selector]'s holder.
 * The stream is read through the local video cache proxy; what happens is reported to [listener].
 */
class ExoPlayerController(private val context: Context, val player: VideoPlayer) {
    /** What the controller reports; each on the main thread. */
    interface Listener {
        fun onPrepared() {}
        fun onProgress(positionMs: Long, durationMs: Long) {}
        fun onBuffering(buffering: Boolean) {}
        fun onSeekComplete() {}
        fun onCompletion() {}
        fun onError(error: Exception) {}
    }

    /**
     * Starts with no holder. prepareAsync installs one, and release passes the selector to the
     * destroy callback.
     */
    val selector = MediaPlayerSelector(null, player)
    var listener: Listener? = null
    var dataSource: String? = null

    /** 0 loops the current video; 1 and 2 play it once. */
    var loopMode = 1
        private set
    var playbackSpeed = 1f
    var playbackPitch = 1f
    var playerCallback: ExoPlayerStateListener? = null
    var mediaSourceFactory: MediaSource.Factory? = null
    /**
     * Holds PLAYING or PAUSED as captured by seekTo, and is read back after the seek completes.
     */
    var seekState = 0
    var startPosition = 0L
    /**
     * Acts as a floor for reported progress: positions below it are reported as this value.
     */
    var progressBase = 0L
    /**
     * Set by seekTo and cleared by onReady, so only the first ready state after a seek counts as
     * seek completion.
     */
    private var seeking = false
    private val handler = Handler(Looper.getMainLooper())

    private val progress = object : Runnable {
        override fun run() {
            val time = Ref.LongRef()
            // Without a holder the ref stays 0, so a progress of 0 is reported.
            selector.exoPlayer?.withExoPlayer(ExoPlayerControllerStartVideoProgressThread(this@ExoPlayerController, time))
            listener?.onProgress(time.element, getDuration())
            handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    /** The cache proxy's URL for the data source. */
    fun findUrlToPlay(): String? {
        val url = dataSource ?: return null
        // A null source returns null before the cache server is started.
        VideoCacheServer.start(context)
        return VideoCacheServer.getProxyUrl(Request.from(url).build())
    }

    fun prepareAsync() {
        val exo = SimpleExoPlayer.Builder(context).build()
        mediaSourceFactory = DefaultMediaSourceFactory(context)
        playerCallback = ExoPlayerStateListener(this)
        selector.exoPlayer = ExoPlayerHolder(exo)
        val holder = selector.exoPlayer!!
        // These steps read fields, so the factory and callback must be assigned first. The media
        // source is added before prepare, and a positive startPosition seek is queued ahead of
        // prepare.
        holder.withExoPlayer(ExoPlayerControllerInitLoopMode(this))
        holder.withExoPlayer(ExoPlayerControllerInitPlaybackRate(this))
        holder.withExoPlayer(ExoPlayerControllerInitPlayerCallback(this))
        holder.withExoPlayer(ExoPlayerControllerPrepareAsync(this))
        if (startPosition > 0) holder.withExoPlayer(ExoPlayerControllerSeekTo(startPosition))
        prepare()
    }

    fun prepare() {
        selector.exoPlayer?.withExoPlayer { it.prepare() }
    }

    fun start() {
        selector.exoPlayer?.withExoPlayer(ExoPlayerControllerStartVideo(this, false))
    }

    fun handleStartVideo() {
        selector.exoPlayer?.withExoPlayer { it.playWhenReady = true }
        // The runnable reposts itself, so any pending chain is removed first; without this, each
        // start would add another 200 ms loop.
        handler.removeCallbacks(progress)
        handler.post(progress)
    }

    fun pause() {
        selector.exoPlayer?.withExoPlayer(ExoPlayerControllerPause)
        handler.removeCallbacks(progress)
    }

    fun seekTo(timeMs: Long) {
        var playing = false
        // Without a holder, playing stays false and the seek is recorded as PAUSED.
        selector.exoPlayer?.withExoPlayer { playing = it.playWhenReady }
        seekState = if (playing) PlayerStateUtil.PLAYING else PlayerStateUtil.PAUSED
        seeking = true
        selector.exoPlayer?.withExoPlayer(ExoPlayerControllerSeekTo(timeMs))
    }

    fun setExactSeekEnable(enable: Boolean) {
        selector.exoPlayer?.withExoPlayer(ExoPlayerControllerSetExactSeekEnable(enable))
    }

    fun setVolume(volume: Float) {
        selector.exoPlayer?.withExoPlayer(ExoPlayerControllerSetVolume(volume))
    }

    fun setLoopMode(mode: Int) {
        loopMode = mode
        selector.exoPlayer?.withExoPlayer(ExoPlayerControllerSetLoopMode(mode))
    }

    fun setPlaybackRate(speed: Float) {
        playbackSpeed = speed
        selector.exoPlayer?.withExoPlayer(ExoPlayerControllerSetPlaybackRate(this))
    }

    fun getPlaybackRate(): Float {
        val rate = Ref.FloatRef()
        selector.exoPlayer?.withExoPlayer(ExoPlayerControllerGetPlaybackRate(rate))
        // Returns 0, not 1, when there is no holder.
        return rate.element
    }

    fun getDuration(): Long {
        val duration = Ref.LongRef()
        selector.exoPlayer?.withExoPlayer(ExoPlayerControllerGetDuration(duration))
        return duration.element
    }

    fun isBuffering(): Boolean {
        val buffering = Ref.BooleanRef()
        selector.exoPlayer?.withExoPlayer(BufferingCallback(buffering))
        return buffering.element
    }

    fun onResume() {
        val callback = playerCallback ?: return
        selector.exoPlayer?.withExoPlayer(ExoPlayerControllerOnResume(this, callback))
    }

    fun restoreBuffering(buffering: Boolean) {
        listener?.onBuffering(buffering)
    }

    fun onPrepared() {
        listener?.onPrepared()
    }

    /** The player is ready again: a seek that was under way is complete. */
    fun onReady() {
        if (seeking) {
            seeking = false
            selector.exoPlayer?.withExoPlayer(ExoPlayerControllerOnPlayerSeekComplete(this))
            listener?.onSeekComplete()
        }
    }

    fun onCompletion() {
        handler.removeCallbacks(progress)
        listener?.onCompletion()
    }

    fun onError(error: Exception) {
        handler.removeCallbacks(progress)
        listener?.onError(error)
    }

    fun release() {
        handler.removeCallbacks(progress)
        // The progress loop is stopped before the player is handed off for destruction, so no
        // queued tick runs afterwards.
        selector.exoPlayer?.withExoPlayer(DestroyMediaPlayerCallback(selector))
    }

    companion object {
        /**
         * 200 ms gives five progress reports per second.
         */
        private const val PROGRESS_INTERVAL_MS = 200L
    }
}
