package com.renvozo.library.mtsubxml.util

import android.view.View
import android.view.ViewTreeObserver

/** Shows and hides views, and adds or removes layout listeners. */
object ViewUtils {
    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun addOnGlobalLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    @JvmStatic
    fun removeOnGlobalLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
