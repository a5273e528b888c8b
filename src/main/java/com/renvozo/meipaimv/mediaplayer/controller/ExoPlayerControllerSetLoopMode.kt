/*
 * Logs a new loop mode and applies it to the player, with its sense inverted against the player's
 * repeat constants.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.renvozo.meipaimv.mediaplayer.util.PlayerLog

internal class ExoPlayerControllerSetLoopMode(private val loopMode:Int) : (SimpleExoPlayer) -> Unit {
    override fun invoke(player: SimpleExoPlayer) {
        if (PlayerLog.isEnabled()) {
            PlayerLog.d(
                "ExoPlayerController_d",
                " setLoopMode $loopMode"
            )
        }
        // Value 0 (REPEAT_MODE_OFF) loops the current item, while 1 and 2 turn repeating off. Any
        // other value is still logged but leaves the repeat mode as it was.
        when (loopMode) {
            Player.REPEAT_MODE_OFF -> {
                player.repeatMode = Player.REPEAT_MODE_ONE
            }
            Player.REPEAT_MODE_ONE -> {
                player.repeatMode = Player.REPEAT_MODE_OFF
            }
            Player.REPEAT_MODE_ALL -> {
                player.repeatMode = Player.REPEAT_MODE_OFF
            }
        }
    }

}
