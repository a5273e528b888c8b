/*
 * Reads the player's duration into the shared LongRef, so the caller can read it after invoke
 * returns.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref

internal class ExoPlayerControllerGetDuration(private val result: Ref.LongRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        result.element = player.duration
    }

}
