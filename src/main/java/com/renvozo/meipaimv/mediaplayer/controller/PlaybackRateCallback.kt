/*
 * Copies the player's current speed from its PlaybackParameters into the shared Ref so the caller
 * can read it.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

import kotlin.jvm.internal.Ref

class PlaybackRateCallback(val rate: Ref.FloatRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        rate.element = it.playbackParameters.speed
    }
}
