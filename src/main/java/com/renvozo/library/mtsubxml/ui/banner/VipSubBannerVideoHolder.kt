/*
 * Plays a banner's video inside a carousel page and tells the BannerCallback when the item is
 * done, so the carousel can move on. bindViewHolderToWindow builds a fresh player on each attach,
 * registers this holder as its listener and prepares it. unbindViewHolderFromWindow stops that
 * player and drops it. The inherited AtomicBoolean auto-play flag is the shared state: startTask
 * sets it, pauseTask, stopTask and unbind clear it, and the player callbacks read it to decide
 * whether to start, pause or report completion.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtsubxml.R
import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType
import com.renvozo.meipaimv.mediaplayer.view.VideoTextureView
import sdk.lib.media.player.listener.MediaEventSource
import sdk.lib.media.player.listener.VideoErrorListener
import sdk.lib.media.player.listener.VideoPauseListener
import sdk.lib.media.player.listener.VideoPrepareListener
import sdk.lib.media.player.listener.VideoStartListener
import sdk.lib.media.player.listener.VideoStateListener
import sdk.lib.media.player.listener.VideoStopListener
import sdk.lib.media.player.option.PlayerOptions
import sdk.lib.media.player.view.VideoSurface
import media.player.kit.core.controller.VideoPlayer
import media.player.kit.core.controller.VideoPlayerImpl
import com.renvozo.library.mtsub.core.log.DebugLog
import vendor.subscription.sdk.internal.data.BannerItem
import ext.common.subscribe.ui.view.banner.BannerCallback
import com.renvozo.library.mtsubxml.util.ViewUtils

class VipSubBannerVideoHolder(callback: BannerCallback,
                              itemView: View,
                              viewType: Int,
                              allViewHeight: Int,
                              recyclerView : RecyclerView?) :
    VipSubBannerViewHolder(callback, itemView, viewType, allViewHeight, recyclerView),
        VideoPrepareListener, VideoPauseListener, VideoStateListener, VideoStartListener, VideoStopListener,
        VideoErrorListener {

    companion object {
        private const val TAG = "VipSubBannerVideoHolder"

        /**
         * Supplies the banner's video URL as the player's data source, and the URL may be null.
         */
        private fun describeBanner(bannerItem: BannerItem): String? {
            return bannerItem.getVideoUrl()
        }
    }

    /**
     * Created in bindViewHolderToWindow and set back to null on unbind, so every use goes through
     * a safe call and does nothing while the holder is detached.
     */
    private var player: VideoPlayer? = null
    private val videoView: VideoTextureView = itemView.findViewById(R.id.mtsub_vip__ttv_banner_video_show)


    init {
        initLayoutParams(allViewHeight)
    }

    override fun startTask() {
        DebugLog.debug(
            TAG,
            "startTask"
        )
        // Replaces the base class's 3000 ms timer. If looping is on and the video has already
        // ended, the item is reported complete at once. Otherwise the flag is set and the player
        // starts, and completion is left to the player callbacks, which never report while looping
        // is off.
        if (canPlay() && isPlaybackFinished(player)) {
            getAutoPlayFlag().set(false)
            getCallback().onItemPlayComplete(this)
        } else {
            getAutoPlayFlag().set(true)
            player?.start()
        }
    }

    /**
     * Stops the video player and rewinds it to the start.
     */
    override fun stopTask() {
        DebugLog.debug(
            TAG,
            "stopTask"
        )
        // Clearing the flag first keeps the pause from being followed by a completion report, and
        // rewinding to 0 makes the next startTask play from the beginning.
        getAutoPlayFlag().set(false)
        player?.pause()
        player?.seekTo(0, false)
    }

    override fun unbindViewHolderFromWindow() {
        super.unbindViewHolderFromWindow()
        DebugLog.debug(
            TAG,
            "unbindViewHolderFromWindow"
        )
        // The super call has already cleared the flag and removed the delayed task. Stopping and
        // nulling the player lets the next bind build a new one.
        getAutoPlayFlag().set(false)
        player?.stop()
        player = null
    }

    /**
     * Bind play event listener.
     */
    private fun bindPlayerListeners() {
        // The holder implements every listener type registered here, so this one block wires all
        // the callbacks. With no event source, nothing is registered.
        val source: MediaEventSource? = player?.getEventSource()
        if(source!=null){
            source.addOnPrepareListener(this)
            source.addOnPausedListener(this)
            source.addOnCompleteListener(this)
            source.addOnVideoStartListener(this)
            source.addOnVideoStopListener(this)
            source.addOnErrorListener(this)
        }

    }

    /**
     * Check whether the video playback is finished.
     */
    private fun isPlaybackFinished(player: VideoPlayer?): Boolean {
        // A null player counts as unfinished. Because && binds tighter than ||, the video is
        // finished if the player reports complete, or if it is paused less than 5 from the
        // duration, e.g. position 9998 of 10000.
        return if (player == null) {
            false
        } else player.isComplete() || player.isPaused() && Math.abs(
            player.getCurrentPosition() - player.getDuration()
        ) < 5
    }

    override fun bindViewHolderToWindow() {
        DebugLog.debug(
            TAG,
            "bindViewHolderToWindow,bindTagData(" + getItemData() + ")"
        )
        videoView.setScaleType(ScaleType.CENTER_CROP)
        getItemData()?.let{bindTagData ->
            val coverUrl = bindTagData.getCoverUrl()
            bindCoverUI2(coverUrl, bindTagData.getVideoThumbnailUrl(), 2)

            val builder1 = VideoSurface(BaseApplication.getApplication(), videoView)
            player =
                VideoPlayerImpl(BaseApplication.getApplication(), builder1)

            bindPlayerListeners()
            val builder = PlayerOptions.PlayerOptionsBuilder()
            builder.setDebugEnabled(false)
            builder.setOption("mediacodec-avc", 1L)
            builder.setOption("mediacodec-hevc", 1L)
            val playerOptions: PlayerOptions = builder.build()

            player?.setPlayerOptions(playerOptions)

            // The play mode depends on whether the callback has looping on. The URL is handed over
            // as a lambda, and whether playback then begins is decided in onPrepared by the flag.
            player?.setPlayMode(if (canPlay()) 2 else 0)
            player?.setDataSource { describeBanner(bindTagData) }
            player?.prepare(false)
        }
    }

    override fun onPrepareStart(selector: MediaPlayerSelector) {
        DebugLog.debug(
            TAG,
            "onPrepareStart"
        )
        showLoading()
    }

    override fun onPrepared(selector: MediaPlayerSelector) {
        DebugLog.debug(
            TAG,
            "onPrepared"
        )
        closeLoading()
        // Playback begins only if startTask set the flag before preparation finished. Otherwise
        // the player stays prepared and idle.
        if (getAutoPlayFlag().get()) {
            player?.start()
        }
    }

    override fun closeLoading() {
        // The loading state stays up while the player is buffering. With no player, the base
        // closeLoading runs.
        if (player?.isBuffering() != true) {
            super.closeLoading()
        }
    }

    override fun onVideoStarted(audio: Boolean, video: Boolean) {
        DebugLog.debug(
            TAG,
            "onVideoStarted"
        )
        // Hides the cover once frames play. If the flag was cleared after a start was requested,
        // the video is paused right away.
        ViewUtils.hide(getCoverView())
        closeLoading()
        if (!getAutoPlayFlag().get()) {
            player?.pause()
        }
    }

    override fun onVideoStop(position: Long, duration: Long, playbackEnd: Boolean) {
        DebugLog.debug(
            TAG,
            "onStop,willDestroy($playbackEnd)"
        )
        // Because the flag is consumed with getAndSet(false), only the first of onVideoStop,
        // onPlaybackEnd and onComplete after a start reports completion.
        if (canPlay() && getAutoPlayFlag().getAndSet(false)) {
            getCallback().onItemPlayComplete(this)
        }
    }

    override fun onPlaybackEnd(position: Long, playType: Int, errorType: Int) {
        if (canPlay() && getAutoPlayFlag().getAndSet(false)) {
            getCallback().onItemPlayComplete(this)
        }
    }

    override fun onVideoToStart(asyn: Boolean) {
        DebugLog.debug(
            TAG,
            "onVideoToStart"
        )
    }

    override fun onPaused() {
        DebugLog.debug(
            TAG,
            "onPaused"
        )
    }

    override fun onComplete() {
        DebugLog.debug(
            TAG,
            "onComplete"
        )
        if (canPlay() && getAutoPlayFlag().getAndSet(false)) {
            getCallback().onItemPlayComplete(this)
        }
    }





    override fun pauseTask(forcePause: Boolean) {
        DebugLog.debug(
            TAG,
            "pauseTask"
        )
        // Clearing the flag blocks any later completion report. Without forcePause, the current
        // playback keeps running but will not advance the carousel.
        getAutoPlayFlag().set(false)
        if (forcePause) {
            player?.pause()
        }
    }


}
