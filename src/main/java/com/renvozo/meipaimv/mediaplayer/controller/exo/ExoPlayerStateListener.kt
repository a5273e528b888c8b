/*
 * Turns ExoPlayer playback-state callbacks into calls on the controller. attachPlayer registers
 * this listener and rearms the prepare flag, onPlaybackStateChanged feeds dispatchPlayerState, and
 * player errors go straight to onError. The preparePending flag separates the first ready state,
 * reported as onPrepared, from later ready states that end a rebuffer. attachPlayer should run
 * before any state arrives, because until then playWhenReady reads as false.
 */
package com.renvozo.meipaimv.mediaplayer.controller.exo

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.renvozo.meipaimv.mediaplayer.controller.ExoPlayerController

/** Turns the ExoPlayer's state changes into the controller's reports. */
class ExoPlayerStateListener(private val controller: ExoPlayerController) : Player.Listener {
    private var player: SimpleExoPlayer? = null
    /**
     * Starts true, so even without attachPlayer the first ready state that dispatchPlayerState
     * sees is reported as prepared.
     */
    private var preparePending = true

    fun attachPlayer(player: SimpleExoPlayer) {
        this.player = player
        // Reset before the listener is added, so a reattached player gets its own onPrepared on
        // its first ready state.
        preparePending = true
        player.addListener(this)
    }

    /** True until the first ready state after the player was attached has been reported. */
    fun isPreparePending(): Boolean = preparePending

    fun dispatchPlayerState(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> controller.restoreBuffering(true)
            Player.STATE_READY -> {
                // Example: BUFFERING, READY, BUFFERING, READY gives restoreBuffering(true),
                // onPrepared, onReady, then restoreBuffering(true), restoreBuffering(false),
                // onReady; onReady follows every ready state.
                if (preparePending) {
                    preparePending = false
                    controller.onPrepared()
                } else {
                    controller.restoreBuffering(false)
                }
                controller.onReady()
            }
            // STATE_IDLE and any other value match no branch and report nothing.
            Player.STATE_ENDED -> controller.onCompletion()
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        dispatchPlayerState(player?.playWhenReady ?: false, playbackState)
    }

    override fun onPlayerError(error: PlaybackException) {
        controller.onError(error)
    }
}
