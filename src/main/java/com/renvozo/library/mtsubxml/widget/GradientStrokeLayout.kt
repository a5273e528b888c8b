/*
 * Draws a rounded outline on top of its children. dispatchDraw draws the children first, then
 * strokes a rectangle whose colour depends on strokeModel. Setting either property invalidates the
 * view, so the next draw uses the new value.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A product card's frame: a rounded stroke drawn over its content, [strokeWidth] px wide; model 0
 * is the selected (highlight) stroke, 1 the plain one.
 */
open class GradientStrokeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val rect = RectF()

    var strokeWidth: Float = 1f
        set(value) {
            field = value
            invalidate()
        }

    var strokeModel: Int = 1
        set(value) {
            field = value
            invalidate()
        }

    init {
        setWillNotDraw(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        paint.strokeWidth = strokeWidth
        paint.color = if (strokeModel == 0) Color.rgb(0xE5, 0x39, 0x35) else Color.rgb(0xBD, 0xBD, 0xBD)
        // A stroke is centred on its path, so the rectangle is inset by half its width. With
        // strokeWidth 4, it spans 2 to width - 2, and the whole line stays inside the view.
        val half = strokeWidth / 2
        rect.set(half, half, width - half, height - half)
        // The corner radius is 8 dp, converted to pixels on each draw.
        val radius = 8 * resources.displayMetrics.density
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
