/*
 * Applies the controller's stored loop mode to the player during setup, mapping values the same
 * way as the separate set-loop-mode action.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

internal class ExoPlayerControllerInitLoopMode(private val controller: ExoPlayerController) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        // Controller loop mode 0 loops the current item; 1 and 2 turn repeating off
        when(controller. loopMode){
            Player.REPEAT_MODE_OFF->{
                player.repeatMode = Player.REPEAT_MODE_ONE
            }
            Player.REPEAT_MODE_ONE->{
                player.repeatMode = Player.REPEAT_MODE_OFF
            }
            Player.REPEAT_MODE_ALL->{
                player.repeatMode = Player.REPEAT_MODE_OFF
            }
        }
    }

}
