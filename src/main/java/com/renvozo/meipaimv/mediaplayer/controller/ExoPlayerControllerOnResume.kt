/*
 * Restores player state on resume that may have been missed while away. It acts only when the
 * player is both ready and set to play; otherwise nothing happens.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.renvozo.meipaimv.mediaplayer.controller.exo.ExoPlayerStateListener
import com.renvozo.meipaimv.mediaplayer.util.PlayerLog

internal class ExoPlayerControllerOnResume(private val controller: ExoPlayerController,private val playerHelper:ExoPlayerStateListener) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        if(player.playWhenReady && player.playbackState== Player.STATE_READY){
            when {
                // Checked before buffering, so a pending prepare wins when both conditions hold.
                playerHelper.isPreparePending() -> {
                    if (PlayerLog.isEnabled()) {
                        PlayerLog.w("ExoPlayerController_d", "onResume restore onPrepared")
                    }
                    // Re-sends the current play-when-ready flag and ready state, so the listener
                    // can deliver its prepared event again.
                    playerHelper.dispatchPlayerState(
                        player.playWhenReady,
                        player.playbackState
                    )
                }
                // Reached only when no prepare is pending; it brings back the buffering state
                // through the controller.
                controller.player.isBuffering() -> {
                    if (PlayerLog.isEnabled()) {
                        PlayerLog.w("ExoPlayerController_d", "onResume restore buffering")
                    }
                    controller.restoreBuffering(true)
                }
            }
        }
    }

}
