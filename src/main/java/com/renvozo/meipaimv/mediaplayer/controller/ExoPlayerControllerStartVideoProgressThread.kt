/*
 * Stores playback progress in the shared LongRef as the larger of the controller's progress base
 * and the player's position. For example, a base of 5000 and a position of 3000 give 5000.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref

internal class ExoPlayerControllerStartVideoProgressThread(private val controller: ExoPlayerController, private val time: Ref.LongRef) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        time.element =
            Math.max(controller.progressBase, player.currentPosition)
    }

}
