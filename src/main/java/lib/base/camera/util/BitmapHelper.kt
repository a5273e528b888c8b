package lib.base.camera.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.camera.id.IdCameraInitializer
import com.renvozo.library.application.BaseApplication
import java.io.File
import java.io.FileOutputStream

/** Turns, scales and saves the camera's bitmaps. */
object BitmapHelper {
    /** A copy turned clockwise by degrees. */
    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** A copy of width × height; the source is recycled when asked and not the result. */
    fun scale(bitmap: Bitmap?, width: Int, height: Int, recycle: Boolean): Bitmap? {
        if (bitmap == null) return null
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        if (recycle && scaled !== bitmap) bitmap.recycle()
        return scaled
    }

    /** Saves a JPEG into the shared pictures under relativePath (e.g. DCIM/Camera). */
    fun saveToGallery(context: Context, bitmap: Bitmap, relativePath: String) {
        val name = "IMG_${System.currentTimeMillis()}.jpg"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
            }
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
            context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        } else {
            @Suppress("DEPRECATION")
            val dir = File(Environment.getExternalStorageDirectory(), relativePath).apply { mkdirs() }
            FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        }
    }

    /** Writes a JPEG into the camera's result folder and gives its path (null for no bitmap). */
    fun saveToFile(bitmap: Bitmap?): String? {
        if (bitmap == null || bitmap.isRecycled) return null
        val file = File(IdCameraInitializer.resultDir(BaseApplication.getApplication()), "idphoto_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }
}
