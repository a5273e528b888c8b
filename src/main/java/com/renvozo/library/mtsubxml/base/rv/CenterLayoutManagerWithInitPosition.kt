/*
 * Centering layout manager that holds a scroll request until the next layout pass, so a position
 * can be set before items are laid out.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class CenterLayoutManagerWithInitPosition(
    context: Context,
    orientation: Int = RecyclerView.HORIZONTAL,
    reverseLayout: Boolean = false
) : CenterLayoutManager(context, orientation, reverseLayout) {
    private var pendingPosition = -1
    private var pendingOffset = 0

    fun setPendingScroll(adapterPos: Int, offset:Int){
        pendingOffset = offset
        pendingPosition = adapterPos
    }
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // The pending scroll runs only once the adapter has enough items, so position 5 needs
        // itemCount 6. It is then cleared so later layouts are not forced back, and a negative
        // offset becomes 0.
        if (state != null && pendingPosition > 0 && state.itemCount >= pendingPosition + 1) {
            scrollToPositionWithOffset(pendingPosition, max(pendingOffset, 0))
            pendingOffset = 0
            pendingPosition = -1
        }
        super.onLayoutChildren(recycler, state)
    }

}
