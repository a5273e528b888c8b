/*
 * Sets the shared Ref flag true only while the player's state is STATE_BUFFERING, and false for
 * every other state.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

import kotlin.jvm.internal.Ref

class BufferingCallback(val isBuffering: Ref.BooleanRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(it: SimpleExoPlayer) {
        isBuffering.element = it.playbackState == Player.STATE_BUFFERING
    }
}
