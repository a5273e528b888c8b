package com.renvozo.meipaimv.mediaplayer.util

/** The controller's state flags, as the seek state keeps them. */
object PlayerStateUtil {
    const val PLAYING = 1
    const val PAUSED = 2

    @JvmStatic
    fun isPaused(state: Int): Boolean = state and PAUSED != 0
}
