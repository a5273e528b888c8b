/*
 * Holds up to two players, an ExoPlayer holder and an MTMediaPlayer, and answers position,
 * duration, playing and identity queries from whichever is present. The getters disagree on which
 * wins when both are set: currentPosition and duration let defaultPlayer overwrite the ExoPlayer
 * value, while playerHashCode, isPlaying and toString prefer exoPlayer. The companion's
 * comparePlayerInstance checks a controller against a saved context hash and player hash, so
 * callers can tell whether the same page and player are still bound.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import android.app.Activity

import com.renvozo.mtplayer.MTMediaPlayer

import media.player.kit.core.controller.BaseVideoPlayer
import media.player.kit.core.controller.ControllerProvider
import media.player.kit.core.controller.PlayerHolder
import media.player.kit.core.controller.VideoPlayer
import media.player.kit.core.controller.VideoPlayerImpl
import media.player.kit.core.controller.exo.ExoPlayerHolder
import media.player.kit.core.log.DebugLog

class MediaPlayerSelector(defaultPlayer: MTMediaPlayer?, mpc: VideoPlayer) {
    var defaultPlayer: MTMediaPlayer? = defaultPlayer

    private var controller: VideoPlayer = mpc

    /**
     * Writes are internal, so code outside the module can read the ExoPlayer holder but not
     * replace it; DestroyMediaPlayerCallback clears it after release.
     */
    var exoPlayer: ExoPlayerHolder? = null
        internal set

    private lateinit var playerHolder: PlayerHolder

    /**
     * Starts at 0, so a selector with no player reports 0; the ExoPlayer value is read first, then
     * overwritten by defaultPlayer's whenever that is non-null.
     */
    val currentPosition: Long
        get() {
            var position: Long = 0
            exoPlayer?.withExoPlayer {
                position = it.currentPosition
            }
            defaultPlayer?.let {
                position = it.currentPosition.toLong()
            }
            return position
        }

    /**
     * Same order as currentPosition: defaultPlayer's duration replaces the ExoPlayer's when both
     * exist, and 0 remains when neither does.
     */
    val duration: Long
        get() {
            var duration: Long = 0
            exoPlayer?.withExoPlayer {
                duration = it.duration
            }
            defaultPlayer?.let {
                duration = it.duration.toLong()
            }
            return duration
        }

    /**
     * 获取当前 player 的 hashcode，用于判断 player 实例是否一致
     * 没有 player 时 hashcode 为 0
     */
    val playerHashCode: Int
        get() {
            // Hashes the ExoPlayerHolder itself rather than its inner player, falls back to
            // defaultPlayer's hash, then to 0 when neither is set.
            return (exoPlayer?:defaultPlayer)?.hashCode()?:0
        }

    /**
     * Reads the state of the selector argument, not of this instance.
     */
    fun isPlaying(selector: MediaPlayerSelector): Boolean {
        var isPlaying = false
        // A non-null exoPlayer decides alone; defaultPlayer is consulted only when exoPlayer is
        // null, and false stays when no player is present.
        if (selector.exoPlayer != null) {
            selector.exoPlayer?.withExoPlayer {
                isPlaying = it.isPlaying
            }
        } else {
            selector.defaultPlayer?.let {
                isPlaying = it.isPlaying
            }
        }
        return isPlaying
    }

    fun setController(con: VideoPlayer) {
        controller = con
    }

    /**
     * Releases only the ExoPlayer holder; the exoPlayer reference and defaultPlayer are left as
     * they are.
     */
    fun release() {
        exoPlayer?.release()
    }

    /**
     * Describes whichever player the exoPlayer-first priority selects, or "null" when there is
     * none.
     */
    override fun toString(): String {
        return when {
            exoPlayer != null -> "exoPlayer: $exoPlayer"
            defaultPlayer != null -> "defaultPlayer: $defaultPlayer"
            else -> "null"
        }
    }

    companion object {

        /**
         * comparePlayerInstance：判断 MediaPlayerController 与传入的 sContext、sPlayerHashCode 是不是一致
         * 有 view 时比较 context 与 player 的 hashCode，没有 view 时只比较 player 的 hashCode
         * return true：一致
         * return false：不一致、页面正在销毁或者 MediaPlayerController 为空
         */
        fun comparePlayerInstance(
            controller: VideoPlayer,
            sContext: Int,
            sPlayerHashCode: Int
        ): Boolean {
            // A ControllerProvider supplies its BaseVideoPlayer, a VideoPlayerImpl is used
            // directly, and any other type yields null, which makes the result false.
            val baseVideoPlayer: BaseVideoPlayer? = when (controller) {
                is ControllerProvider -> controller.baseVideoPlayer()
                is VideoPlayerImpl -> controller
                else -> null
            }
            if (baseVideoPlayer != null) {
                val isContextEqual: Boolean
                // With an attached view both hashes must match; e.g. context hash 123 against
                // sContext 123 and player hash 456 against sPlayerHashCode 456 gives true.
                if (baseVideoPlayer.container != null && baseVideoPlayer.container!!.view != null) {
                    val currentContext = baseVideoPlayer.container?.view?.context
                    val isPlayerEqual = baseVideoPlayer.mediaPlayerSelector?.playerHashCode == sPlayerHashCode
                    // A null context compares as -1, and a null mediaPlayerSelector gives a null
                    // playerHashCode that never equals the Int, so the latter always makes the
                    // result false.
                    isContextEqual =
                        (currentContext?.hashCode() ?: -1) == sContext && isPlayerEqual

                    if (DebugLog.isEnabled()) {
                        DebugLog.debug(
                            "ExoPlayerController_d",
                            "comparePlayerInstance begin ! currentContext is $currentContext"
                        )
                    }
                    //页面正在销毁时不算一致
                    if (currentContext != null && isContextEqual) {
                        // Only an Activity context can report finishing; other contexts skip this check.
                        if ((currentContext as? Activity)?.isFinishing == true) {
                            // A matching but finishing Activity still yields false, so a page
                            // being torn down never counts as the same instance.
                            return false
                        }
                    }
                    if (isContextEqual) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug(
                                "ExoPlayerController_d",
                                "comparePlayerInstance true !"
                            )
                        }
                    } else {
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug(
                                "ExoPlayerController_d",
                                "comparePlayerInstance false !(1)context.hashCode()=" + currentContext?.hashCode() + ",sContext=" + sContext
                            )
                            if (baseVideoPlayer.mediaPlayerSelector?.defaultPlayer != null
                                || baseVideoPlayer.mediaPlayerSelector?.exoPlayer != null
                            ) {
                                DebugLog.debug(
                                    "ExoPlayerController_d",
                                    "comparePlayerInstance false !(2)getMediaPlayerHashCode=" + baseVideoPlayer.mediaPlayerSelector?.playerHashCode + ",sPlayerHashCode=" + sPlayerHashCode
                                )
                            }
                        }
                    }
                } else {
                    // Without a view only the player hash is compared; a selector holding no
                    // players reports 0, which matches an sPlayerHashCode of 0.
                    isContextEqual = baseVideoPlayer.mediaPlayerSelector?.playerHashCode == sPlayerHashCode
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug(
                            "ExoPlayerController_d",
                            "comparePlayerInstance begin !"
                        )
                    }
                    if (isContextEqual) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug(
                                "ExoPlayerController_d",
                                "comparePlayerInstance true !"
                            )
                        }
                    } else {
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug(
                                "ExoPlayerController_d",
                                "comparePlayerInstance false !(1)context.hashCode()=" + controller.hashCode() + ",sContext=" + sContext
                            )
                            if (baseVideoPlayer.mediaPlayerSelector?.defaultPlayer != null
                                || baseVideoPlayer.mediaPlayerSelector?.exoPlayer != null
                            ) {
                                DebugLog.debug(
                                    "ExoPlayerController_d",
                                    "comparePlayerInstance false !(2)getMediaPlayerHashCode=" + baseVideoPlayer.mediaPlayerSelector?.playerHashCode + ",sPlayerHashCode=" + sPlayerHashCode
                                )
                            }
                        }
                    }
                }

                if (DebugLog.isEnabled()) {
                    DebugLog.info(
                        "ExoPlayerController_d",
                        "comparePlayerInstance -> compareResult= $isContextEqual"
                    )
                }
                return isContextEqual
            } else {
                if (DebugLog.isEnabled()) {
                    DebugLog.error(
                        "ExoPlayerController_d",
                        "comparePlayerInstance failed! MediaPlayerController is null "
                    )
                }
                return false
            }
        }
    }

}
