package base.io.helper.util.dir

import android.content.Context
import android.os.Environment
import java.io.File

object CacheDirUtils {
    /** [name] under the app's external cache when storage is mounted, else under its cache dir. */
    @JvmStatic
    fun getDiskCacheDir(context: Context, name: String): File {
        val external = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) context.externalCacheDir else null
        return File(external ?: context.cacheDir, name)
    }
}
