package com.renvozo.library.mtsubxml.util

import android.os.SystemClock

/** Drops a click that comes within [INTERVAL_MS] of the one before it. */
object ClickGuard {
    private const val INTERVAL_MS = 500L
    private var lastClick = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClick != 0L && now - lastClick < INTERVAL_MS
        lastClick = now
        return fast
    }
}
