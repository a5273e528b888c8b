package com.renvozo.library.mtsubxml.util

import android.content.res.Resources
import android.view.View
import android.view.ViewTreeObserver

/** Shows and hides the windows' views, and adds or removes layout listeners. */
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

    @JvmStatic
    fun show(view: View?) = visible(view)

    @JvmStatic
    fun hide(view: View?) = gone(view)

    @JvmStatic
    fun addOnGlobalLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    @JvmStatic
    fun removeOnGlobalLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}

/** Shown when [visible], else gone. */
fun View.visible(visible: Boolean) = ViewUtils.visibleOrGone(this, visible)

fun View.visible() = ViewUtils.visible(this)

fun View.invisible() = ViewUtils.invisible(this)

fun View.gone() = ViewUtils.gone(this)

/** Shown when [visible], else gone. */
fun View.visibleIf(visible: Boolean) = ViewUtils.visibleOrGone(this, visible)

/** dp to px. */
fun Float.dp(): Float = DimenUtils.dpToPxFloat(this)

fun Int.dpInt(): Int = DimenUtils.dpToPx(this)

/** sp to px. */
fun Float.sp(): Float = this * Resources.getSystem().displayMetrics.scaledDensity

/** A second tap within the guard's interval. */
fun isRepeatClick(): Boolean = ClickUtils.isFastClick()
