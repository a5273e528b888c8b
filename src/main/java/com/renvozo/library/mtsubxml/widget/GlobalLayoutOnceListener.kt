package com.renvozo.library.mtsubxml.widget

import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.renvozo.library.mtsubxml.base.rv.findMaxVisibleWidthChildAdapterViewHolder
import com.renvozo.library.mtsubxml.util.ViewUtils

/**
 * Waits until the banner list has a visible child, then unregisters itself
 * and refreshes the banner adapter.
 */
internal class GlobalLayoutOnceListener(
    private val recyclerView: RecyclerView, private val dialog: RetainPopupStyleDialog
) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Layout passes before any child is visible do nothing. The first pass with a visible child
     * removes this listener and clears the dialog's reference, so the refresh runs once.
     */
    override fun onGlobalLayout() {
        if (recyclerView.findMaxVisibleWidthChildAdapterViewHolder() != null) {
            ViewUtils.removeOnGlobalLayoutListener(recyclerView, this)
            dialog.globalLayoutListener = null
            dialog.adapter?.startAutomaticLoopTask()
        }
    }
}
