/*
 * Opens the named private preferences file through the application context on each call; writes
 * use apply, so they reach disk asynchronously.
 */
package shared.sdk.base.runtime.storage

import android.content.Context
import com.renvozo.library.application.BaseApplication

/** String values in named SharedPreferences files of the app. */
object SharedPreferencesUtil {
    private fun prefs(file: String) = BaseApplication.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE)

    @JvmStatic
    fun setSharedPreferencesValue(file: String, key: String, value: String) {
        prefs(file).edit().putString(key, value).apply()
    }

    /**
     * The elvis fallback means callers always get a non-null string.
     */
    @JvmStatic
    fun getSharedPreferencesValue(file: String, key: String, default: String): String =
        prefs(file).getString(key, default) ?: default
}
