package media.player.kit.core.controller.exo

import com.google.android.exoplayer2.SimpleExoPlayer

/** Holds an ExoPlayer until it is released; commands on a released holder do nothing. */
class ExoPlayerHolder(private var player: SimpleExoPlayer?) {
    fun withExoPlayer(block: (SimpleExoPlayer) -> Unit) {
        player?.let(block)
    }

    fun release() {
        player?.let { ExoPlayerHelper.releasePlayer(it) }
        player = null
    }
}
