/*
 * Sets the player's audio volume to the value given at construction whenever this action runs.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

internal class ExoPlayerControllerSetVolume(private val volume: Float) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        player.volume = volume
    }

}
