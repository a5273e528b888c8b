package app.camera.media.sdk.core.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.camera.media.sdk.core.model.PictureData
import lib.base.camera.util.BitmapHelper

object ImageUtils {
    /** The picture's JPEG as a bitmap turned upright by its orientation; null when it can't be read. */
    fun decodeBitmap(data: PictureData): Bitmap? {
        val bitmap = BitmapFactory.decodeByteArray(data.jpeg, 0, data.jpeg.size) ?: return null
        return if (data.orientation % 360 == 0) bitmap else BitmapHelper.rotate(bitmap, data.orientation.toFloat())
    }
}
