/*
 * Applies the controller's current speed and pitch when the rate changes. The player takes them
 * only when both are positive; otherwise its parameters stay as they were.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer

internal class ExoPlayerControllerSetPlaybackRate(private val controller: ExoPlayerController) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        if (controller.playbackSpeed > 0f && controller.playbackPitch > 0f) {
            player.playbackParameters =
                PlaybackParameters(controller.playbackSpeed, controller.playbackPitch)
        }
    }

}
