/*
 * Linear layout manager whose smooth scrolls center the target item rather than just bringing it
 * into view. Each smoothScrollToPosition call builds a fresh CenterSmoothScroller from the current
 * speedFactor and offset, so the setters affect only later scrolls.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

open class CenterLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private var speedFactor = 1f
    private var offset = 0

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    /**
     * @param speedFactor if it is negative, will use default speed
     */
    fun setSpeedFactor(speedFactor: Float) {
        this.speedFactor = speedFactor
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        try {
            val smoothScroller = CenterSmoothScroller(recyclerView.context, speedFactor, offset)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        } catch (e: Exception) {
        }
    }

    class CenterSmoothScroller(context: Context, private val speedFactor: Float,private val offset:Int) :
        LinearSmoothScroller(context) {

        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Moves the view's center to the box's center minus offset. A box of 0..1000 and a
            // view at 100..300 give 500 - 200 - 0 = 300, or 250 with offset 50.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart
                    + (viewEnd - viewStart) / 2) - offset
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // A non-negative factor yields speedFactor / density milliseconds per pixel, so factor
            // 1 at density 2 gives 0.5 ms per pixel.
            return if (speedFactor < 0) super.calculateSpeedPerPixel(displayMetrics) else speedFactor / displayMetrics.density
        }
    }

}
