/*
 * A Glide transformation that redraws the image through a shader into a pooled ARGB bitmap of the
 * same size. It first draws a rounded rectangle over the whole image, then a full quadrant over
 * each corner meant to stay square. The radius and all four flags feed the cache key, equals and
 * hashCode, so Glide caches each combination separately.
 */
package com.renvozo.library.mtsubxml.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Rounds an image's corners by [radius] px; a corner given false stays square. */
class RoundCornerTransformation(
    context: Context,
    private val radius: Float,
    private val topLeft: Boolean = true,
    private val topRight: Boolean = true,
    private val bottomLeft: Boolean = true,
    private val bottomRight: Boolean = true
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // ARGB_8888 keeps an alpha channel, so the rounded-off corners can be see-through.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val w = toTransform.width.toFloat()
        val h = toTransform.height.toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        // Each quadrant uses the same shader, so it paints the image back over its rounded corner;
        // for example, a 200x100 image with topLeft false repaints 0..100 by 0..50.
        if (!topLeft) canvas.drawRect(0f, 0f, w / 2, h / 2, paint)
        if (!topRight) canvas.drawRect(w / 2, 0f, w, h / 2, paint)
        if (!bottomLeft) canvas.drawRect(0f, h / 2, w / 2, h, paint)
        if (!bottomRight) canvas.drawRect(w / 2, h / 2, w, h, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundCornerTransformation$radius$topLeft$topRight$bottomLeft$bottomRight".toByteArray())
    }

    /**
     * Glide matches cached results by transformation equality, so this must agree with the disk
     * cache key above.
     */
    override fun equals(other: Any?): Boolean = other is RoundCornerTransformation && other.radius == radius &&
        other.topLeft == topLeft && other.topRight == topRight && other.bottomLeft == bottomLeft &&
        other.bottomRight == bottomRight

    override fun hashCode(): Int = "RoundCornerTransformation$radius$topLeft$topRight$bottomLeft$bottomRight".hashCode()
}
