package lib.video.cache.core.util

import java.io.File

object FileUtils {
    /** Deletes a file or a directory with its contents; true when nothing is left. */
    fun delete(file: File): Boolean = !file.exists() || file.deleteRecursively()
}
