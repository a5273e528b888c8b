/*
 * Releases the given ExoPlayer through ExoPlayerHelper, then clears the selector's exoPlayer so
 * later queries fall back to defaultPlayer or nothing.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

import media.player.kit.core.controller.exo.ExoPlayerHelper

class DestroyMediaPlayerCallback(private val selector: MediaPlayerSelector) :
    (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        ExoPlayerHelper.releasePlayer(it)
        selector.exoPlayer = null
    }
}
