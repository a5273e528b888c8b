package media.player.kit.core.log

import android.util.Log

/** The player kit's log: Logcat at debug level and above. */
object DebugLog {
    @JvmStatic
    fun isEnabled(): Boolean = Log.isLoggable("PlayerKit", Log.DEBUG)

    @JvmStatic
    fun debug(tag: String, msg: String) { Log.d(tag, msg) }

    @JvmStatic
    fun info(tag: String, msg: String) { Log.i(tag, msg) }

    @JvmStatic
    fun error(tag: String, msg: String) { Log.e(tag, msg) }
}
