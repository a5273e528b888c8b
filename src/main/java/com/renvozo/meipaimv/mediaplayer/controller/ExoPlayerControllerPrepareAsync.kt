/*
 * Builds a media item from the URL the controller picks and turns it into a source with the
 * controller's factory.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer

internal class ExoPlayerControllerPrepareAsync(private val controller: ExoPlayerController) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        val url = controller.findUrlToPlay()
        // Both the URL and the factory must be non-null before this runs, or the call throws here.
        val mediaItem = MediaItem.fromUri(url!!)
        val mediaSource = controller.mediaSourceFactory!!.createMediaSource(mediaItem)
        // Appends the source to the end of the player's playlist.
        player.addMediaSource(mediaSource)
    }

}
