/*
 * When the surface texture becomes available, attaches the player to the callback if one exists,
 * then asks the controller to prepare.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

internal class ExoPlayerControllerOnSurfaceTextureAvailable(private val controller: ExoPlayerController) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        controller.playerCallback?.attachPlayer(player)
        controller.prepare()
    }

}
