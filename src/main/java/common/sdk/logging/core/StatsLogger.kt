package common.sdk.logging.core

import android.util.Log

/** The app's log: one tag and message a line, through android.util.Log. */
object StatsLogger {
    @JvmStatic
    fun d(tag: String?, msg: String?) { Log.d(tag ?: TAG, msg ?: "") }

    @JvmStatic
    fun i(tag: String?, msg: String?) { Log.i(tag ?: TAG, msg ?: "") }

    @JvmStatic
    fun w(tag: String?, msg: String?) { Log.w(tag ?: TAG, msg ?: "") }

    @JvmStatic
    fun e(tag: String?, msg: String?) { Log.e(tag ?: TAG, msg ?: "") }

    @JvmStatic
    fun log(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun debug(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) = i(tag, msg)

    private const val TAG = "SnapPass"
}
