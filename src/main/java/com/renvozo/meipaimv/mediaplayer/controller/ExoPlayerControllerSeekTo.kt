/*
 * Seeks the player to the given time, in milliseconds, within the current item.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

internal class ExoPlayerControllerSeekTo(private val timeMs: Long) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        player.seekTo(timeMs)
    }

}
