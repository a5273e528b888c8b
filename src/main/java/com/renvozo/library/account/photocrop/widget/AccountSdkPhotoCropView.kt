/*
 * Draws a bitmap, scaled by scale and shifted by offsetX and offsetY, under a dimmed mask with a
 * rounded clip box cut out of it. layoutBox sizes the box from the view size, padding and ratio,
 * and fits the bitmap whenever scale is 0. Every pinch or drag then changes scale or offset and
 * goes through keepCovering, which clamps both so the bitmap still covers the box.
 * getBitmapMatrix, getCropRect and getBitmapScale expose that state to whoever crops the real
 * picture.
 */
package com.renvozo.library.account.photocrop.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/**
 * The crop view: a clip box (ratio width/height, padding, corner radius, line width) over the
 * photo, which the user drags and pinches; the photo always covers the box.
 */
class AccountSdkPhotoCropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var bitmap: Bitmap? = null
    private var clipBoxPadding = 0
    private var clipBoxRadius = 0f
    private var clipBoxRatio = 1f
    private var clipBoxWidth = 2
    private val box = RectF()
    /**
     * A scale of 0 means "not fitted yet". setBitmap and onSizeChanged set it to 0 so the next
     * layoutBox fits the bitmap to the box again.
     */
    private var scale = 1f
    private var offsetX = 0f
    private var offsetY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val old = scale
            scale *= detector.scaleFactor
            // This keeps the bitmap point under the pinch focus fixed. With focusX 100, offsetX 0
            // and scale going from 1 to 2, offsetX becomes 100 - 100*2/1 = -100, and the pixel
            // that was drawn at 100 is still drawn at -100 + 100*2 = 100.
            offsetX = detector.focusX - (detector.focusX - offsetX) * scale / old
            offsetY = detector.focusY - (detector.focusY - offsetY) * scale / old
            keepCovering()
            return true
        }
    })

    fun setClipBoxPadding(padding: Int) { clipBoxPadding = padding; layoutBox() }
    fun setClipBoxRadius(radius: Float) { clipBoxRadius = radius; invalidate() }
    fun setClipBoxRatio(ratio: Float) { if (ratio > 0) clipBoxRatio = ratio; layoutBox() }
    fun setClipBoxWidth(width: Int) { clipBoxWidth = width; invalidate() }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        scale = 0f
        layoutBox()
    }

    fun getCropRect(): RectF = RectF(box)
    fun getBitmapScale(): Float = scale
    fun getBitmapMatrix(): Matrix = Matrix().apply { postScale(scale, scale); postTranslate(offsetX, offsetY) }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        scale = 0f
        layoutBox()
    }

    private fun layoutBox() {
        // Before the first layout the size is 0, so nothing is computed; onSizeChanged calls this
        // again once the size is known.
        if (width == 0 || height == 0) return
        var w = (width - 2f * clipBoxPadding).coerceAtLeast(1f)
        // The width is tried first and the height follows from the ratio. A 1080-wide view with
        // padding 40 and ratio 1 gives a 1000x1000 box; if that is taller than the room left, the
        // height comes from the room and the width from the ratio.
        var h = w / clipBoxRatio
        if (h > height - 2f * clipBoxPadding) {
            h = (height - 2f * clipBoxPadding).coerceAtLeast(1f)
            w = h * clipBoxRatio
        }
        box.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        val bmp = bitmap
        if (bmp != null && scale == 0f) {
            // The larger of the two ratios makes the bitmap fill the box in both directions. A
            // 2000x1000 bitmap in a 1000x1000 box gets max(0.5, 1) = 1, so only the middle half of
            // its width shows.
            scale = maxOf(box.width() / bmp.width, box.height() / bmp.height)
            offsetX = box.centerX() - bmp.width * scale / 2
            offsetY = box.centerY() - bmp.height * scale / 2
        }
        keepCovering()
    }

    /** No zooming out past the box, and no gap between the photo's edge and the box. */
    private fun keepCovering() {
        // With no bitmap there is nothing to clamp, but the view still redraws.
        val bmp = bitmap ?: return invalidate()
        val min = maxOf(box.width() / bmp.width, box.height() / bmp.height)
        if (scale < min) scale = min
        // The offset must stay between box.right minus the scaled width and box.left, so no bitmap
        // edge lands inside the box. minOf keeps the lower bound at or below the upper one, since
        // coerceIn throws when they cross.
        offsetX = offsetX.coerceIn(minOf(box.right - bmp.width * scale, box.left), box.left)
        offsetY = offsetY.coerceIn(minOf(box.bottom - bmp.height * scale, box.top), box.top)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The scale detector sees every event first. A drag moves the bitmap only when no pinch is
        // in progress and one finger is down. lastX and lastY are updated on each move, so only
        // the step since the previous event is added.
        scaler.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
            MotionEvent.ACTION_MOVE -> if (!scaler.isInProgress && event.pointerCount == 1) {
                offsetX += event.x - lastX
                offsetY += event.y - lastY
                lastX = event.x
                lastY = event.y
                keepCovering()
            }
        }
        // Returning true claims the whole gesture from ACTION_DOWN onward, so move events keep
        // arriving.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let { canvas.drawBitmap(it, getBitmapMatrix(), null) }
        // The view rectangle is added clockwise and the box counter-clockwise. Under the path's
        // default winding fill the box becomes a hole, so only the area outside it is dimmed.
        val outside = Path().apply {
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRoundRect(box, clipBoxRadius, clipBoxRadius, Path.Direction.CCW)
        }
        paint.style = Paint.Style.FILL
        paint.color = 0x99000000.toInt()
        canvas.drawPath(outside, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = clipBoxWidth.toFloat()
        paint.color = Color.WHITE
        canvas.drawRoundRect(box, clipBoxRadius, clipBoxRadius, paint)
    }
}
