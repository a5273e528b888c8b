/*
 * Stores two flags, whether the camera and the storage permission were asked, in the application's
 * private shared preferences; each flag reads false until it is set.
 */
package lib.core.camera.util

import android.content.Context
import com.renvozo.library.application.BaseApplication

/** Remembers whether the camera and the storage permission were asked for before. */
object PermissionStore {
    /**
     * This is a getter, so each access looks the preferences up again from the application.
     */
    private val prefs get() = BaseApplication.getApplication().getSharedPreferences("mtz_camera_permission", Context.MODE_PRIVATE)

    fun isCameraAsked(): Boolean = prefs.getBoolean("camera_asked", false)

    fun setCameraAsked(asked: Boolean) = prefs.edit().putBoolean("camera_asked", asked).apply()

    fun isStorageAsked(): Boolean = prefs.getBoolean("storage_asked", false)

    fun setStorageAsked(asked: Boolean) = prefs.edit().putBoolean("storage_asked", asked).apply()
}
