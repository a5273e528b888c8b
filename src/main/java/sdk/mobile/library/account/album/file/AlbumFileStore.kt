package sdk.mobile.library.account.album.file

import core.shared.lib.account.photo.storage.CropPathHelper
import com.renvozo.library.application.BaseApplication
import java.io.File

/** The account page's picture files: the camera shot, the picked album image, the crop result. */
object AlbumFileStore {
    private fun dir(): File = File(BaseApplication.getApplication().cacheDir, "webview/account").apply { mkdirs() }

    @JvmStatic
    fun getCameraImagePath(): String = File(dir(), "camera.jpg").absolutePath

    @JvmStatic
    fun getAlbumImagePath(): String = File(dir(), "album.jpg").absolutePath

    /** What the photo crop wrote. */
    @JvmStatic
    fun getCropImagePath(): String = CropPathHelper.getOutputPicPath()

    @JvmStatic
    fun clear() {
        dir().listFiles()?.forEach { it.delete() }
        File(getCropImagePath()).delete()
    }
}
