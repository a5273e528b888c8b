// Stand-in for the vendor camera kit's AI detector framework (the kit can't be had here).
package lib.common.library.media.camera.util

import android.util.Log

/** The detector framework's debug log; lines are written when the "MTCamera" tag is loggable at DEBUG. */
object DebugLog {
    @JvmStatic
    fun isDebug(): Boolean = Log.isLoggable("MTCamera", Log.DEBUG)

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
