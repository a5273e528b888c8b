/*
 * During setup, hands the player to the controller's callback if one is set; with no callback,
 * nothing happens.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

internal class ExoPlayerControllerInitPlayerCallback(private val controller: ExoPlayerController) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        controller.playerCallback?.attachPlayer(player)
    }

}
