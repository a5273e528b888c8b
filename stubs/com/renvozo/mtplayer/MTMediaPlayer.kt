package com.renvozo.mtplayer

/**
 * Stand-in for the vendor's native media player engine, which is not rebuilt: nothing in the
 * build creates one, so MediaPlayerSelector always takes its ExoPlayer path. Only the members
 * the selector reads; a player that was never started is at 0, has no duration and is not playing.
 */
class MTMediaPlayer {
    val currentPosition: Long = 0
    val duration: Long = 0
    val isPlaying: Boolean = false
}
