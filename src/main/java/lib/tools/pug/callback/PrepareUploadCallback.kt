package lib.tools.pug.callback

import java.io.File

/** Told whether the log archive for an upload could be made. */
interface PrepareUploadCallback {
    fun onSuccess(zipFile: File)

    fun onFailure(msg: String)
}
