/*
 * Bitmap helpers for the account photo. rotate and saveBitmap both begin with isAvailable, so a
 * null, recycled or empty bitmap is never transformed or written. rotate turns the picture upright
 * from its EXIF orientation, and saveBitmap compresses it to a file.
 */
package core.shared.lib.util.image

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/** Bitmap helpers of the account library. */
object BitmapUtil {
    @JvmStatic
    fun isAvailable(bitmap: Bitmap?): Boolean = bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0

    /** Turns [bitmap] upright for its EXIF [orientation]; the source is recycled when [recycle] and a new one was made. */
    @JvmStatic
    fun rotate(bitmap: Bitmap?, orientation: Int, recycle: Boolean): Bitmap? {
        // An unusable bitmap comes back unchanged, including null.
        if (!isAvailable(bitmap)) return bitmap
        val matrix = Matrix()
        // Each postScale or postRotate is applied after the step before it. ORIENTATION_NORMAL and
        // unknown values take the else branch and return the same bitmap, which is not recycled.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
            // Transpose means a quarter turn followed by a horizontal mirror.
            ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.postRotate(90f); matrix.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.postRotate(270f); matrix.postScale(-1f, 1f) }
            else -> return bitmap
        }
        // Passing true filters the scaled pixels, which smooths the 90 and 270 degree results.
        val rotated = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // The source is recycled only when a separate bitmap came back, so the caller never
        // receives a recycled one.
        if (recycle && rotated !== bitmap) bitmap.recycle()
        return rotated
    }

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String?, format: Bitmap.CompressFormat): Boolean {
        // A null path gives false without touching the disk.
        if (!isAvailable(bitmap) || path == null) return false
        val file = File(path)
        file.parentFile?.mkdirs()
        return try {
            // Quality 90 applies to JPEG and WEBP, while PNG ignores it. The result is compress's
            // own success flag, and use closes the stream either way.
            FileOutputStream(file).use { bitmap!!.compress(format, 90, it) }
        } catch (e: Exception) {
            // An open or write failure gives false rather than throwing.
            false
        }
    }
}
