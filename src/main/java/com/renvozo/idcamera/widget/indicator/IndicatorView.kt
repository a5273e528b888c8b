/*
 * Draws one dot per page in a single row, with the selected page as a blue pill and the others as
 * grey circles. The setters only store values and neither remeasure nor redraw, so set them first
 * and then call build, which returns to page 0 and asks for layout and a redraw. onMeasure and
 * onDraw lay the row out from the same fields.
 */
package com.renvozo.idcamera.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Page dots under a pager: round dots, the current page a wider pill. */
class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var gap = 0f
    private var radius = 0f
    /**
     * These are pill sizes in pixels. Its corner radius is half the height, so the pill's ends are
     * fully round.
     */
    private var selectedHeight = 0
    private var selectedWidth = 0
    /**
     * When the count is zero, the width is 0 and nothing is drawn.
     */
    private var count = 0
    private var selected = 0

    fun setIndicatorGap(gap: Float) {
        this.gap = gap
    }

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    fun setSelectedSize(height: Int, width: Int) {
        selectedHeight = height
        selectedWidth = width
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun build() {
        selected = 0
        requestLayout()
        invalidate()
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    fun onPageSelected(position: Int) {
        // Nothing here checks the range. A position outside 0 until count draws every page as a
        // circle.
        selected = position
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is one pill plus a circle and a gap for each other page, with no gap after the
        // last. For example, 3 pages with radius 4, gap 6 and pill width 20 give 20 + 2 × 14 = 48.
        val w = if (count == 0) 0f else selectedWidth + (count - 1) * (2 * radius + gap)
        // The row is as tall as the larger of a circle and the pill.
        val h = maxOf(2 * radius, selectedHeight.toFloat())
        setMeasuredDimension(resolveSize(w.toInt(), widthMeasureSpec), resolveSize(h.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        var x = 0f
        // Every item is centred vertically, and x moves from left to right by each item's width
        // plus the gap.
        val cy = height / 2f
        for (i in 0 until count) {
            if (i == selected) {
                paint.color = Color.parseColor("#2B64FF")
                canvas.drawRoundRect(RectF(x, cy - selectedHeight / 2f, x + selectedWidth, cy + selectedHeight / 2f), selectedHeight / 2f, selectedHeight / 2f, paint)
                x += selectedWidth + gap
            } else {
                paint.color = Color.LTGRAY
                canvas.drawCircle(x + radius, cy, radius, paint)
                x += 2 * radius + gap
            }
        }
    }
}
