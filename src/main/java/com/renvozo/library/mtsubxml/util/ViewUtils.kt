package com.renvozo.library.mtsubxml.util

import android.content.res.Resources
import android.view.View

/** Shows and hides the windows' views. */
object ViewUtils {
    @JvmStatic
    fun visible(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun invisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun gone(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun visibleOrGone(view: View?, visible: Boolean) {
        if (visible) visible(view) else gone(view)
    }
}

/** Shown when [visible], else gone. */
fun View.visible(visible: Boolean) = ViewUtils.visibleOrGone(this, visible)

/** dp to px. */
fun Float.dp(): Float = DimenUtils.dpToPxFloat(this)

fun Int.dpInt(): Int = DimenUtils.dpToPx(this)

/** sp to px. */
fun Float.sp(): Float = this * Resources.getSystem().displayMetrics.scaledDensity

/** A second tap within the guard's interval. */
fun isRepeatClick(): Boolean = ClickUtils.isFastClick()
