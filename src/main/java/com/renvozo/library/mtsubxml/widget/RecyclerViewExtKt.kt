/*
 * Extension helpers pick the RecyclerView child with the widest on-screen strip, measured with
 * getGlobalVisibleRect, and report either its adapter position or its view holder.
 */
package com.renvozo.library.mtsubxml.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Returns -1 when no child has a positive visible width. On equal widths the earlier child wins,
 * because only a strictly larger width replaces the pick.
 */
internal fun RecyclerView.findMaxVisibleWidthChildAdapterPosition(): Int {
    val rect = Rect()
    var maxWidth = 0
    var index = -1
    forEachChild { child ->
        child.getGlobalVisibleRect(rect)
        if (maxWidth < rect.width()) {
            maxWidth = rect.width()
            index = getChildAdapterPosition(child)
        }
    }
    return index
}

internal fun RecyclerView.findMaxVisibleWidthChildAdapterViewHolder(): RecyclerView.ViewHolder? {
    val rect = Rect()
    var maxWidth = 0
    var maxWidthViewHolder: RecyclerView.ViewHolder? = null
    forEachChild { child ->
        child.getGlobalVisibleRect(rect)
        val w = rect.width()
        // Children that are not visible at all are skipped
        if (w > 0 && maxWidth < w) {
            maxWidth = w
            maxWidthViewHolder = getChildViewHolder(child)
        }
    }
    return maxWidthViewHolder
}

/**
 * Children are visited by layout index, so only views currently attached are seen.
 */
internal fun RecyclerView.forEachChild(block: (child: View) -> Unit) {
    val childCount = this.childCount
    for (index in 0 until childCount) {
        getChildAt(index)?.let(block)
    }
}
