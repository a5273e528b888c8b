/*
 * Pauses by clearing play-when-ready; the player keeps its position and loaded media.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

internal object ExoPlayerControllerPause : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        player.playWhenReady = false
    }

}
