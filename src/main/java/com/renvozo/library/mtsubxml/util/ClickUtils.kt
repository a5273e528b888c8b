package com.renvozo.library.mtsubxml.util

import android.os.SystemClock

/** Drops a tap that comes too soon after the last one. */
object ClickUtils {
    private const val INTERVAL_MS = 500L
    private var lastClickTime = -INTERVAL_MS

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime in 0 until INTERVAL_MS
        if (!fast) lastClickTime = now
        return fast
    }
}
