/*
 * Vertical counterpart of VipSubItemDecoration that sets top and bottom offsets instead of left
 * and right. It gives edge spacing above the first item and below the last, and half the item size
 * on each side of every inner gap.
 */
package com.renvozo.library.mtsubxml.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.util.DimenUtils

internal class VipSubItemHorizontalDecoration(
    edgeSize: Float, itemSize: Float, private val applyLastItemMargin: Boolean
) : RecyclerView.ItemDecoration() {

    private val edgeSpacing: Int = (edgeSize + 0.5f).toInt()
    private val itemSpacing: Int = (itemSize / 2 + 0.5f).toInt()

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val itemCount = parent.adapter?.itemCount ?: return
        // A single item is both position 0 and lastIndex; the first branch wins, so it gets the
        // edge top and a half-item bottom. This class has no single-item skip.
        val lastIndex = itemCount - 1
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.top = edgeSpacing
            outRect.bottom = itemSpacing
        } else if (position == lastIndex) {
            outRect.top = itemSpacing
            if (applyLastItemMargin) {
                // With applyLastItemMargin, the bottom edge is shrunk by 8dp, converted to pixels.
                outRect.bottom = edgeSpacing - DimenUtils.dp2px(8)
            } else {
                outRect.bottom = edgeSpacing
            }
        } else {
            outRect.top = itemSpacing
            outRect.bottom = itemSpacing
        }

    }
}
