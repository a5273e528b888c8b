/*
 * Every line is tagged VideoCache unless a tag is passed. One shared LogConfig flag gates the
 * debug and info levels, and the four boolean accessors all read it. Warn and error lines are
 * always written.
 */
package com.renvozo.lib.videocache3.log

import android.util.Log

/** The video cache's log. Debug and info lines are written only while [config] is enabled. */
object Logger {
    private const val TAG = "VideoCache"

    @JvmStatic
    val config = LogConfig()

    val isEnabled: Boolean get() = config.isEnabled
    val isLogOpen: Boolean get() = config.isEnabled

    fun isDebugEnabled(): Boolean = config.isEnabled
    fun isLogEnabled(): Boolean = config.isEnabled

    fun debug(msg: String) {
        if (config.isEnabled) Log.d(TAG, msg)
    }

    fun debug(tag: String, msg: String) {
        if (config.isEnabled) Log.d(tag, msg)
    }

    /**
     * Because the function is inline, the message block runs only while logging is enabled, so a
     * costly message is not built otherwise.
     */
    inline fun debug(block: () -> String) {
        if (config.isEnabled) Log.d("VideoCache", block())
    }

    fun log(msg: String) = debug(msg)

    fun info(msg: String) {
        if (config.isEnabled) Log.i(TAG, msg)
    }

    fun info(tag: String, msg: String) {
        if (config.isEnabled) Log.i(tag, msg)
    }

    fun warn(msg: String) {
        Log.w(TAG, msg)
    }

    fun warn(msg: String, e: Throwable) {
        Log.w(TAG, msg, e)
    }

    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    fun error(msg: String, e: Throwable) {
        Log.e(TAG, msg, e)
    }

    fun error(e: Throwable) {
        Log.e(TAG, e.toString(), e)
    }

    /**
     * Logs a throwable at debug level, using its toString as the message.
     */
    fun d(e: Throwable) {
        if (config.isEnabled) Log.d(TAG, e.toString(), e)
    }
}
