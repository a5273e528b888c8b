/*
 * Gives the display height in pixels from the context's resources.
 */
package com.renvozo.library.mtsubxml.util

import android.content.Context

/** The display's size. */
object ScreenUtils {
    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
