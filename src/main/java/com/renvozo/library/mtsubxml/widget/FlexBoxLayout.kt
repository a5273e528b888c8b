/*
 * Wraps visible children into rows. onMeasure measures each child and sums the row heights, and
 * onLayout repeats the same wrap test on the measured widths to place the children. The two passes
 * must keep the same wrapping rule, or children are placed where they were not measured. GONE
 * children take no space and no gap. Both spacings are stored in pixels and request a new layout
 * when they change.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.renvozo.library.mtsubxml.util.DimenUtils

/** Lays its shown children out in rows, wrapping to a new row when one is full (the footer links). */
open class FlexBoxLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var horizontalSpace = 0
    private var verticalSpace = 0

    /** The gap between two children of a row, in dp. */
    fun setHorizontalSpace(dp: Int) {
        horizontalSpace = DimenUtils.dpToPx(dp)
        requestLayout()
    }

    /** The gap between two rows, in dp. */
    fun setVerticalSpace(dp: Int) {
        verticalSpace = DimenUtils.dpToPx(dp)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // An UNSPECIFIED width has no meaningful size, so in that mode every child stays on one
        // row.
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var rowHeight = 0
        var height = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            // A row always takes its first child, even one wider than the row. With maxWidth 300,
            // gap 10, x 250 and w 60, the test gives 320 > 300, so this child starts a new row.
            if (x > 0 && !unbounded && x + horizontalSpace + w > maxWidth) {
                height += rowHeight + verticalSpace
                x = 0
                rowHeight = 0
            }
            x += (if (x > 0) horizontalSpace else 0) + w
            // widest is the longest row, so under AT_MOST the view can shrink to its content.
            widest = maxOf(widest, x)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // The loop adds a row's height only when the next row starts, so the last row is added
        // here.
        height += rowHeight
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Layout has no unbounded case: it wraps against the final width even when measuring kept
        // a single row.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val w = child.measuredWidth
            if (x > 0 && x + horizontalSpace + w > maxWidth) {
                y += rowHeight + verticalSpace
                x = 0
                rowHeight = 0
            }
            if (x > 0) x += horizontalSpace
            child.layout(paddingLeft + x, y, paddingLeft + x + w, y + child.measuredHeight)
            x += w
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
