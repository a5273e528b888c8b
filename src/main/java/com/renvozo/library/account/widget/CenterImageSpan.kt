/*
 * Draws an image span centred on the text's ascent-to-descent band rather than sitting on the
 * baseline.
 */
package com.renvozo.library.account.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/** An image span centred on the text line; [padStart] leaves a space before it. */
class CenterImageSpan(drawable: Drawable, private val padStart: Boolean) : ImageSpan(drawable) {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        canvas.save()
        val fm = paint.fontMetricsInt
        // Ascent is negative, so baseline 100, ascent -20, descent 6 and a 20px image give 100 - 7
        // - 10 = 83, which centres the image on 93.
        val transY = y + (fm.descent + fm.ascent) / 2 - d.bounds.height() / 2
        canvas.translate(if (padStart) x + d.bounds.width() / 2 else x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
