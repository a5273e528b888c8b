/*
 * Clears the player's video surface once the surface texture is destroyed, so nothing renders to
 * it.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

internal object ExoPlayerControllerOnSurfaceTextureDestroyed : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        player.setVideoSurface(null)
    }

}
