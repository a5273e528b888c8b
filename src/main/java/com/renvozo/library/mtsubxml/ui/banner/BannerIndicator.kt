/*
 * Draws a page indicator as a rounded bar filled with unselectedColor, then one rounded block per
 * cell, and paints only the block at currentPosition in selectedColor. Block size and spacing are
 * fixed dp values converted once at construction, and the colours come from the view's styled
 * attributes. onMeasure sizes the view to fit the widest drawn block. Setting cellCount remeasures
 * and redraws, while moving currentPosition only redraws.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsub.core.log.DebugLog

/**
 * 轮播图指示器
 */
class BannerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint()

    private val dotRadius: Int = dpToPx(3)
    private val dotSpacing: Int = dpToPx(4)

    //所有圆点的数量
    var cellCount: Int = 0
        set(value) {
            // Changing the count measures the view again and redraws it.
            field = value
            requestLayout()
            invalidate()
        }

    //当前选中的position
    var currentPosition: Int = 0
        set(value) {
            // Only a redraw is needed because the measured size depends on cellCount alone. A
            // value outside 0 until cellCount leaves every block unselected, so just the
            // background bar shows.
            DebugLog.d("setCurrentPosition", "::${System.currentTimeMillis()}::${value}")
            field = value
            invalidate()
        }

    var selectedColor = Color.parseColor("#00000000")

    var unselectedColor = Color.parseColor("#00000000")

    private val rect = RectF()

    init {
        paint.isAntiAlias = true
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.mtsub_BannerIndicator, defStyleAttr, 0)
        // Each colour falls back to its current field value when the attribute is absent from the
        // XML or style.
        selectedColor = typedArray.getColor(R.styleable.mtsub_BannerIndicator_mtsub_indicatorColor_selected, selectedColor)
        unselectedColor = typedArray.getColor(R.styleable.mtsub_BannerIndicator_mtsub_indicatorColor_unselected, unselectedColor)
        // The TypedArray is recycled once read so the framework can reuse it.
        typedArray.recycle()
        initPaint()
    }

    private fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Adds 0.5 before truncating to round to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px, and at density 2 the radius becomes 6 px and the spacing 8
        // px.
        return (dp * density + 0.5f).toInt()
    }

    private fun initPaint() {
        paint.apply {
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        run {
            // 绘制整条背景条
            val dotHeight = dotRadius * 2f
            val width = paddingLeft + (cellCount * (2 * dotHeight + dotSpacing)) + dotHeight
            val left = paddingLeft.toFloat()
            // This works out to 0, since dotHeight / 2 equals dotRadius, so both the bar and the
            // blocks sit at the top edge.
            val top = (dotHeight / 2f) - dotRadius
            rect.set(left, top, width + left, dotHeight + top)
            paint.color = unselectedColor
            canvas.drawRoundRect(rect, (dotHeight / 2f), (dotHeight / 2f), paint)
        }

        // 逐个绘制指示块，选中项使用选中颜色，其余透明
        for (i in 0 until cellCount) {
            paint.color = if (i == currentPosition) selectedColor else Color.parseColor("#00000000")
            val dotHeight = dotRadius * 2f
            val dotWidth = 4f * dotHeight
            // Blocks are 4 * dotHeight wide but advance only dotWidth / 2 + dotSpacing, so
            // neighbours overlap. At density 2 each block is 48 px wide with a 32 px step, and
            // block 1 starts at paddingLeft + 32.
            val left = paddingLeft + (i * (dotWidth / 2 + dotSpacing))
            val top = (dotHeight / 2f) - dotRadius
            rect.set(left, top, dotWidth + left, dotHeight + top)
            canvas.drawRoundRect(rect, (dotHeight / 2f), (dotHeight / 2f), paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // As wide as what onDraw draws: its last block ends the widest, at cellCount * (4r + spacing) + 4r - spacing.
        val desiredWidth =
            paddingLeft + paddingRight + cellCount * (dotRadius * 4 + dotSpacing) + dotRadius * 4 - dotSpacing
        // Height covers one block plus vertical padding, for example 12 px at density 2 with no
        // padding.
        val desiredHeight = paddingTop + paddingBottom + dotRadius * 2
        val width = resolveSize(desiredWidth, widthMeasureSpec)
        val height = resolveSize(desiredHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }
}
