/*
 * Extensions that walk a RecyclerView's attached child views and pick the one showing the widest
 * on-screen area, returned either as a view holder or as an adapter position.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Visits only currently attached children and skips any null slot.
 */
fun RecyclerView.forEachChildView(block: (View) -> Unit) {
    var i = 0
    val count = childCount
    while (i < count) {
        getChildAt(i)?.let(block)
        i++
    }
}

inline fun RecyclerView.forEachChildViewHolder(block: RecyclerView.ViewHolder.() -> Unit) {
    var i = 0
    val count = childCount
    while (i < count) {
        getChildAt(i)?.let { getChildViewHolder(it).block() }
        i++
    }
}

/**
 * Children with no visible rect are skipped, and a tie keeps the earlier child. Returns null when
 * no child shows a positive width.
 */
fun RecyclerView.findMaxVisibleWidthChildAdapterViewHolder(): RecyclerView.ViewHolder? {
    val showRect = Rect()
    var maxVisibleWidth = 0
    var maxVisibleWidthViewHolder: RecyclerView.ViewHolder? = null
    forEachChildView { view ->
        if (!view.getGlobalVisibleRect(showRect)) return@forEachChildView
        val width = showRect.width()
        if (width > 0 && maxVisibleWidth < width) {
            maxVisibleWidth = width
            maxVisibleWidthViewHolder = getChildViewHolder(view)
        }
    }
    return maxVisibleWidthViewHolder
}

/**
 * Same scan as the view holder version, but it returns the adapter position, or NO_POSITION when
 * nothing is visible.
 */
fun RecyclerView.findMaxVisibleWidthChildAdapterPosition(): Int {
    val showRect = Rect()
    var maxVisibleWidth = 0
    var maxVisibleWidthPosition = RecyclerView.NO_POSITION
    forEachChildView { child ->
        if (!child.getGlobalVisibleRect(showRect)) return@forEachChildView
        if (maxVisibleWidth < showRect.width()) {
            maxVisibleWidth = showRect.width()
            maxVisibleWidthPosition = getChildAdapterPosition(child)
        }
    }
    return maxVisibleWidthPosition
}
