/*
 * Pads the header by the status bar's height each time window insets arrive, then asks the content
 * below it to lay out again.
 */
package com.renvozo.library.mtsubxml.util

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Keeps a full-screen window's header and content clear of the status bar. */
object StatusBarHelper {
    @JvmStatic
    fun fitStatusBar(rootView: View, headerView: View, scrollableContentView: View) {
        // The padding is read once, so repeated insets don't stack: with 12px padding and a 72px
        // bar, it stays 84px.
        val top = headerView.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            val bar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            headerView.setPadding(headerView.paddingLeft, top + bar, headerView.paddingRight, headerView.paddingBottom)
            if (scrollableContentView !== headerView) scrollableContentView.requestLayout()
            insets
        }
    }
}
