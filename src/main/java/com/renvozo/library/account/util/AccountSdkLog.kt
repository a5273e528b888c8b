/*
 * Sends messages to logcat under the AccountSdk tag only when the settable level is at or above
 * the call's severity, so NONE silences everything and DEBUG lets everything through. A null
 * message is logged as empty text, and the short and alias methods forward to debug, info, warn or
 * error.
 */
package com.renvozo.library.account.util

import android.util.Log

/** The account library's log (logcat, tag "AccountSdk"), on from DEBUG level unless set NONE. */
object AccountSdkLog {
    /**
     * The checks compare by declaration order, so a level lets through its own severity and every
     * one declared before it; WARN, for example, passes warn and error but not info.
     */
    enum class DebugLevel { NONE, ERROR, WARN, INFO, DEBUG }

    private const val TAG = "AccountSdk"

    @JvmStatic
    var level: DebugLevel = DebugLevel.DEBUG

    @JvmStatic
    fun getDebugLevel(): DebugLevel = level

    @JvmStatic
    fun debug(msg: String?) {
        if (level >= DebugLevel.DEBUG) Log.d(TAG, msg ?: "")
    }

    @JvmStatic
    fun log(msg: String?) = debug(msg)

    @JvmStatic
    fun info(msg: String?) {
        if (level >= DebugLevel.INFO) Log.i(TAG, msg ?: "")
    }

    @JvmStatic
    fun i(msg: String?) = info(msg)

    @JvmStatic
    fun warn(msg: String?) {
        if (level >= DebugLevel.WARN) Log.w(TAG, msg ?: "")
    }

    @JvmStatic
    fun w(msg: String?) = warn(msg)

    @JvmStatic
    @JvmOverloads
    fun error(msg: String?, e: Throwable? = null) {
        if (level >= DebugLevel.ERROR) Log.e(TAG, msg ?: "", e)
    }

    @JvmStatic
    @JvmOverloads
    fun e(msg: String?, e: Throwable? = null) = error(msg, e)

    @JvmStatic
    @JvmOverloads
    fun logError(msg: String?, e: Throwable? = null) = error(msg, e)
}
