/*
 * Forwards each line to android.util.Log, with init's prefix added before the tag. The short
 * methods d, i, w and e do the writing; log, debug, info and error only forward to them. Only
 * debug lines can be turned off.
 */
package common.sdk.logging.core

import android.util.Log

/** The app's log: one tag and message a line, through android.util.Log. */
object StatsLogger {
    /**
     * Starts true, so debug lines are written even before init is called.
     */
    @Volatile
    private var debugEnabled = true
    private var prefix = ""

    /** [debug] false drops debug lines; [tag] prefixes every line's tag. */
    @JvmStatic
    fun init(debug: Boolean, tag: String) {
        debugEnabled = debug
        // For example, init(true, "App") followed by d("Net", msg) logs under the tag "App-Net";
        // before init the tag is used as given.
        prefix = "$tag-"
    }

    /**
     * A null tag falls back to TAG, and a null message is written as an empty string.
     */
    @JvmStatic
    fun d(tag: String?, msg: String?) { if (debugEnabled) Log.d(prefix + (tag ?: TAG), msg ?: "") }

    @JvmStatic
    fun i(tag: String?, msg: String?) { Log.i(prefix + (tag ?: TAG), msg ?: "") }

    @JvmStatic
    fun w(tag: String?, msg: String?) { Log.w(prefix + (tag ?: TAG), msg ?: "") }

    @JvmStatic
    fun e(tag: String?, msg: String?) { Log.e(prefix + (tag ?: TAG), msg ?: "") }

    /**
     * This is debug level, so it is dropped when init turned debug off.
     */
    @JvmStatic
    fun log(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun debug(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun error(tag: String?, msg: String?) = e(tag, msg)

    private const val TAG = "SnapPass"
}
