/*
 * Copies the ExoPlayer's total buffered duration into the shared Ref, so the caller reads it after
 * the callback runs.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

import kotlin.jvm.internal.Ref

class BufferedDurationCallback(val pos: Ref.LongRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        pos.element = it.totalBufferedDuration
    }
}
