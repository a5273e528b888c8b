/*
 * True only when a non-empty path names an existing regular file.
 */
package sdk.mobile.library.util.file

import java.io.File

object FileChecker {
    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile
}
