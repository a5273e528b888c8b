/*
 * Copies the speed from the player's current playback parameters into the shared FloatRef, for the
 * caller to read after invoke.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref

internal class ExoPlayerControllerGetPlaybackRate(private val playbackRate: Ref.FloatRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        playbackRate.element = player.playbackParameters.speed
    }

}
