package lib.tools.pug.file

import android.content.Context
import java.io.File

object PugFileUtils {
    /** Makes the log directory if it is not there yet. */
    @JvmStatic
    fun ensureLogDir(context: Context, logDir: String): Boolean {
        val dir = File(logDir)
        return dir.isDirectory || dir.mkdirs()
    }

    @JvmStatic
    fun isFileExists(file: File?): Boolean = file != null && file.isFile
}
