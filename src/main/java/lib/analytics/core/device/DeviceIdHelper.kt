package lib.analytics.core.device

import android.provider.Settings
import com.renvozo.library.application.BaseApplication

object DeviceIdHelper {
    /** The device number sent with requests: the Android id, or null when there is none. */
    @JvmStatic
    fun getGnum(): String? = try {
        Settings.Secure.getString(BaseApplication.getApplication().contentResolver, Settings.Secure.ANDROID_ID)
    } catch (e: Exception) {
        null
    }
}
