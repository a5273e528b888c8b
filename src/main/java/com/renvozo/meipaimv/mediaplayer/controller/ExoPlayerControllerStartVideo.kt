/*
 * Starts the video by calling the controller's start handler when the action runs against a
 * player.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

internal class ExoPlayerControllerStartVideo(private val controller: ExoPlayerController,private val home:Boolean) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        controller.handleStartVideo()
    }

}
