/*
 * Decides after a seek finishes whether playback should continue.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import com.renvozo.meipaimv.mediaplayer.util.PlayerStateUtil

internal class ExoPlayerControllerOnPlayerSeekComplete(private val controller: ExoPlayerController) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        // Acts only while the controller's player reports playing. It then sets play-when-ready
        // unless the recorded seek state counts as paused.
        if(controller.player.isPlaying){
            val needPlay = !PlayerStateUtil.isPaused(controller.seekState)
            player.playWhenReady = needPlay
        }
    }

}
