/*
 * Pauses the given ExoPlayer by setting playWhenReady false.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

object PauseCallback : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        it.playWhenReady = false
    }
}
