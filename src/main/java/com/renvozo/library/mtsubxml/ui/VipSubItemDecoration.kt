/*
 * Adds horizontal spacing around RecyclerView items. The first item gets edge spacing on its left
 * and the last on its right. Every inner gap gets half the item size from each neighbour, so
 * adjacent items end up the full item size apart.
 */
package com.renvozo.library.mtsubxml.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.util.DimenUtils

internal class VipSubItemDecoration(
    edgeSize: Float, itemSize: Float, private val applyLastItemMargin: Boolean,private val skipSingleItem:Boolean = false
) : RecyclerView.ItemDecoration() {
    /**
     * Both values round to the nearest pixel: edgeSize 15.4 gives 15, and itemSize 12 gives (6 +
     * 0.5).toInt() = 6 per side.
     */
    private val edgeSpacing: Int = (edgeSize + 0.5f).toInt()
    private val itemSpacing: Int = (itemSize / 2 + 0.5f).toInt()

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val itemCount = parent.adapter?.itemCount ?: return
        // With exactly one item, no offsets are set unless skipSingleItem is true; then that item
        // takes the position 0 branch.
        if(parent.adapter?.itemCount ==1 && !skipSingleItem){
            return
        }
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.left = edgeSpacing
            outRect.right = itemSpacing
        } else if (position == itemCount - 1) {
            outRect.left = itemSpacing
            if (applyLastItemMargin) {
                // When applyLastItemMargin is set, the last item's outer margin is shrunk by 8dp,
                // for example edgeSpacing 20 minus the pixel value of 8dp.
                outRect.right = edgeSpacing - DimenUtils.dp2px(8)
            } else {
                outRect.right = edgeSpacing
            }
        } else {
            outRect.left = itemSpacing
            outRect.right = itemSpacing
        }

    }
}
