package lib.tools.pug.internal

import android.util.Log
import com.renvozo.pug.core.PugImplEnum
import lib.tools.apm.net.base.upload.UploadFileData
import java.io.File

/** The logging SDK's own log. */
object InternalLog {
    private const val TAG = "Pug-Internal"

    @JvmStatic
    fun verbose(msg: String) = Log.v(TAG, msg)

    @JvmStatic
    fun debug(msg: String) = Log.d(TAG, msg)

    @JvmStatic
    fun info(msg: String) = Log.i(TAG, msg)

    @JvmStatic
    fun warn(msg: String) = Log.w(TAG, msg)

    /** Dumps the device's logcat into a file in the cache directory, for a crash upload. */
    @JvmStatic
    fun createLogcatFile(): UploadFileData? {
        val dir = PugImplEnum.INSTANCE.appContext?.cacheDir ?: return null
        val file = File(dir, "logcat.txt")
        val process = ProcessBuilder("logcat", "-d", "-v", "time").redirectOutput(file).start()
        process.waitFor()
        return if (file.length() > 0) UploadFileData("logcat", file) else null
    }
}
