/*
 * Draws a horizontal banner indicator: a rounded track across the canvas, with one fixed-width
 * highlighted segment at the slot of the selected page. Pager callbacks from the Indicator
 * interface feed it state. onCountChanged stores the page count, hides the view below two pages
 * and requests layout so onMeasure can size the width from the count. onPageSelected stores the
 * index and only redraws. Sizes and colors come from styled attributes in init, and getParams
 * supplies cached RelativeLayout params that pin it to the parent's bottom with fixed margins.
 */
package com.talralor.snappass.widget.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.talralor.snappass.R
import com.talralor.snappass.banner.core.Indicator
import com.talralor.snappass.ext.dp2px

/**
 * 自定义直线型指示器
 */
class LineIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle), Indicator {
    /**
     * Page count; it sets the measured width, and onDraw draws nothing while it is 1 or less.
     */
    var mIndicatorCount: Int = 0
    /**
     * Selected page index; the highlighted segment's left edge is this index times the segment
     * width.
     */
    var mSelectedPosition: Int = 0

    var paint: Paint = Paint()

    /**
     * These three sizes are dp defaults here; after init they hold pixels, because each one falls
     * back to dp2px of its default when the XML attribute is absent.
     */
    private var indicatorWidth = 12f
    private var indicatorHeight = 4f
    private var cornerRadius = 2f
    private var unselectedColor = Color.GRAY
    private var selectedColor = Color.WHITE

    /**
     * Reads XML overrides for both colors and all three sizes, then recycles the TypedArray; the
     * paint starts with the unselected color.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LineIndicator)
        unselectedColor = ta.getColor(R.styleable.LineIndicator_line_unselected_color, unselectedColor)
        selectedColor = ta.getColor(R.styleable.LineIndicator_line_selected_color, selectedColor)
        indicatorWidth = ta.getDimension(R.styleable.LineIndicator_line_indicator_width, dp2px(indicatorWidth))
        indicatorHeight =
            ta.getDimension(R.styleable.LineIndicator_line_indicator_height, dp2px(indicatorHeight))
        cornerRadius = ta.getDimension(R.styleable.LineIndicator_line_corner_radius, dp2px(cornerRadius))
        ta.recycle()

        paint.isDither = true
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = unselectedColor
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Position does not affect size, so only a redraw is requested and no layout pass.
     */
    override fun onPageSelected(position: Int) {
        mSelectedPosition = position;
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Count changes the measured width, so this requests layout rather than only invalidating; for
     * example, count 1 makes the view GONE.
     */
    override fun onCountChanged(count: Int, position: Int) {
        mIndicatorCount = count;
        setVisibility(if (count > 1) View.VISIBLE else View.GONE)
        requestLayout()
    }

    /**
     * Returns this for chaining; the stored color takes effect the next time onDraw runs.
     */
    fun setUnselectedColor(color: Int): LineIndicator {
        unselectedColor = color
        return this
    }

    fun setSelectedColor(color: Int): LineIndicator {
        selectedColor = color
        return this
    }

    override fun getView(): View {
        return this;
    }

    /**
     * Created once and cached, so later calls return the same instance; margins are 24dp bottom
     * and 20dp left, converted by dpToPx.
     */
    override fun getParams(): RelativeLayout.LayoutParams {
        if (indicatorParams == null) {
            indicatorParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            indicatorParams?.apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_LEFT)
                bottomMargin = dpToPx(24f)
                leftMargin = dpToPx(20f)
            }
        }
        return indicatorParams!!
    }

    private var indicatorParams: RelativeLayout.LayoutParams? = null


    /**
     * Truncates toward zero; for example, 24dp at density 2.75 gives 66px.
     */
    fun dpToPx(dp: Float): Int {
        val scale = getContext().getResources().displayMetrics.density
        return (dp * scale).toInt();
    }

    /**
     * Track first, then segment; the segment is painted over the track, so swapping the order
     * would hide it.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (mIndicatorCount <= 1) {
            return
        }

        canvas?.let {
            paint.color = unselectedColor
            // The track spans the full canvas bounds, padding included.
            val rect = RectF(0F, 0F, it.width.toFloat(), it.height.toFloat())
            it.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

            paint.color = selectedColor
            // Example: a 24px segment at position 3 spans x 72 to 96; padding is not added, so
            // slot 0 starts at x 0.
            val left = indicatorWidth.toInt() * mSelectedPosition
            val indicatorRect = RectF(left.toFloat(), 0F, (left + indicatorWidth.toInt()).toFloat(), indicatorHeight)
            it.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = measureWidth(widthMeasureSpec)
        val height = measureHeight(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * EXACTLY keeps the parent's size; AT_MOST and UNSPECIFIED both use padding plus count times
     * segment width, e.g. no padding, 24px segment, 5 pages gives 120px.
     */
    fun measureWidth(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        var size = MeasureSpec.getSize(measureSpec)
        when (mode) {
            MeasureSpec.EXACTLY -> {
            }
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> size = paddingLeft + indicatorWidth.toInt() * mIndicatorCount + paddingRight
        }
        return size
    }

    /**
     * Same mode handling as measureWidth, with the segment height plus top and bottom padding.
     */
    fun measureHeight(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        var size = MeasureSpec.getSize(measureSpec)
        when (mode) {
            MeasureSpec.EXACTLY -> {
            }
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> size = (indicatorHeight + paddingTop + paddingBottom).toInt()
        }
        return size
    }


}
