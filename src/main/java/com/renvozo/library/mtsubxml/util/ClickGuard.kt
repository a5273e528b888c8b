package com.renvozo.library.mtsubxml.util

/** Drops a click that comes too soon after the last one: the same count as [ClickUtils]. */
object ClickGuard {
    @JvmStatic
    fun isFastClick(): Boolean = ClickUtils.isFastClick()
}
