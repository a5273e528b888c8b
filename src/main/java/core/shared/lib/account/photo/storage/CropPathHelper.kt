package core.shared.lib.account.photo.storage

import com.renvozo.library.application.BaseApplication
import java.io.File

/** Where the photo crop keeps its working copy and writes its result (the app's cache folder). */
object CropPathHelper {
    private fun dir(): File = File(BaseApplication.getApplication().cacheDir, "account_crop").apply { mkdirs() }

    @JvmStatic
    fun getOutputPicPath(): String = File(dir(), "crop_output.jpg").absolutePath

    @JvmStatic
    fun getTempPicPath(): String = File(dir(), "crop_temp.jpg").absolutePath
}
