/*
 * Sends debug and error messages to Logcat under the caller's tag.
 */
package lib.tools.pug.base

import android.util.Log

object PugLog {
    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
