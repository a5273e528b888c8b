package core.shared.lib.util.file

import java.io.File

/** Small file helpers of the account library. */
object FileUtil {
    @JvmStatic
    fun deleteFile(path: String?): Boolean = path != null && File(path).delete()

    /** Creates the file and its folders; true when it exists afterwards. */
    @JvmStatic
    fun createFile(path: String?): Boolean {
        val file = File(path ?: return false)
        file.parentFile?.mkdirs()
        return file.exists() || file.createNewFile()
    }
}
