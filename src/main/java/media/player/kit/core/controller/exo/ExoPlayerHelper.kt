/*
 * Releases an ExoPlayer; ExoPlayerHolder calls this and then drops its reference.
 */
package media.player.kit.core.controller.exo

import com.google.android.exoplayer2.SimpleExoPlayer

object ExoPlayerHelper {
    @JvmStatic
    fun releasePlayer(player: SimpleExoPlayer) {
        player.release()
    }
}
