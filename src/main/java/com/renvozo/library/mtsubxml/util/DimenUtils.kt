/*
 * Converts dp to pixels with the system display density. The integer forms round half up: for
 * example, 10dp at density 2.75 is 27.5 and becomes 28.
 */
package com.renvozo.library.mtsubxml.util

import android.content.res.Resources

/** dp to pixels on this device's display. */
object DimenUtils {
    private fun density(): Float = Resources.getSystem().displayMetrics.density

    @JvmStatic fun dpToPxFloat(dp: Number): Float = dp.toFloat() * density()
    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel.
     */
    @JvmStatic fun dpToPx(dp: Number): Int = (dpToPxFloat(dp) + 0.5f).toInt()
    @JvmStatic fun dpToPxInt(dp: Number): Int = dpToPx(dp)
    @JvmStatic fun dp(dp: Number): Int = dpToPx(dp)
    @JvmStatic fun toPx(dp: Number): Int = dpToPx(dp)
    @JvmStatic fun dp2px(dp: Number): Int = dpToPx(dp)
    @JvmStatic fun toPxFloat(dp: Number): Float = dpToPxFloat(dp)
}
