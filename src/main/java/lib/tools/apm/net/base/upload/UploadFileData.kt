package lib.tools.apm.net.base.upload

import java.io.File

/** One file of an APM upload and the form field it goes under. */
data class UploadFileData(val name: String, val file: File)
