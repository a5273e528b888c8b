/*
 * Switches to a new source without rebuilding the player: it appends the source, seeks into it,
 * then drops the old first item.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource

internal class ExoPlayerControllerSwitchMediaSource(private val controller: ExoPlayerController, private val mediaSource: MediaSource) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        player.addMediaSource(mediaSource)
        val startPosition = controller.startPosition
        // With one earlier item, index 1 is the new source; removing index 0 afterwards leaves it
        // as the only item.
        player.seekTo(1, startPosition)
        player.removeMediaItem(0)
    }

}
