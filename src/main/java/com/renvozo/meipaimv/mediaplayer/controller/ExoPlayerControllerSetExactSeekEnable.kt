/*
 * Switches seeking to the nearest sync frame when exact seeking is off. When it is on, the
 * player's seek parameters are left unchanged.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer

internal class ExoPlayerControllerSetExactSeekEnable(private val enable:Boolean) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        if (!enable) {
            player.setSeekParameters(SeekParameters.CLOSEST_SYNC)
        }
    }

}
