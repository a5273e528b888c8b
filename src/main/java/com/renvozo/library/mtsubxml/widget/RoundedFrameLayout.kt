/*
 * Clips a FrameLayout's drawing and each child's drawing to a rectangle whose four corners can
 * have different radii. setCornerRadii and onSizeChanged both rebuild one shared Path through
 * updateClipPath, so the path follows the latest radii and the latest size. dispatchDraw and
 * drawChild apply that path between a save and a restore, so the clip does not affect drawing
 * outside those calls.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.Px

class RoundedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var radiusTopLeft: Float = 0f
        private set

    var radiusTopRight: Float = 0f
        private set

    var radiusBottomLeft: Float = 0f
        private set

    var radiusBottomRight: Float = 0f
        private set

    // 裁剪路径
    private val clipPath = Path()

    // 绘制区域
    private val bounds = RectF()

    /**
     * Radii are in pixels. The path is built from the current width and height, so calling this
     * before layout gives a zero-size path. onSizeChanged replaces that path once the real size is
     * known.
     */
    fun setCornerRadii(
        @Px topLeft: Float,
        @Px topRight: Float,
        @Px bottomLeft: Float,
        @Px bottomRight: Float
    ) {
        this.radiusTopLeft = topLeft
        this.radiusTopRight = topRight
        this.radiusBottomLeft = bottomLeft
        this.radiusBottomRight = bottomRight

        updateClipPath(width, height)

        // 请求重绘
        invalidate()
    }

    // 创建裁剪路径
    fun updateClipPath(width: Int, height: Int) {
        clipPath.reset()
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())

        // addRoundRect reads x/y radius pairs clockwise from the top-left, so bottom-right comes
        // before bottom-left here, unlike the parameter order of setCornerRadii. With radii 16,
        // 16, 0, 0 on a 200x100 view, only the top two corners are rounded.
        clipPath.addRoundRect(
            bounds,
            floatArrayOf(
                radiusTopLeft,
                radiusTopLeft,
                radiusTopRight,
                radiusTopRight,
                radiusBottomRight,
                radiusBottomRight,
                radiusBottomLeft,
                radiusBottomLeft
            ),
            Path.Direction.CW
        )

        clipPath.close()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // 保存画布状态
        canvas.save()

        // 应用裁剪路径
        canvas.clipPath(clipPath)

        // 绘制内容
        super.dispatchDraw(canvas)

        // 恢复画布状态
        canvas.restore()
    }

    // 绘制子视图时同样应用裁剪路径
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val state = canvas.save()
        // 应用裁剪路径
        canvas.clipPath(clipPath)
        val result = super.drawChild(canvas, child, drawingTime)
        canvas.restoreToCount(state)
        return result
    }

    override fun onDraw(canvas: Canvas) {
        // 在显示内容绘制之前绘制背景
        super.onDraw(canvas)

        // 保存画布状态
        canvas.save()

        // 应用裁剪路径
        canvas.clipPath(clipPath)

        // 恢复画布状态
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateClipPath(w, h)
    }
}
