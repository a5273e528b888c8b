/*
 * Wraps android.util.Log with a settable threshold: d and i check it, while the error and warning
 * methods always log.
 */
package com.renvozo.library.mtsub.core.log

import android.util.Log

/** The level below which the SDK's log lines are dropped (Android's Log priorities). */
class DebugLogEntry(val level: Int)

/** The subscription SDK's log. */
object DebugLog {
    /**
     * A line logs when this is at or below its priority.
     */
    private var level = Log.DEBUG

    @JvmStatic
    fun configure(entry: DebugLogEntry) {
        // With Log.INFO set, d lines are dropped and i lines still print.
        level = entry.level
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (level <= Log.DEBUG) Log.d(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String?) = d(tag, msg.toString())

    @JvmStatic
    fun log(tag: String, msg: String) = d(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (level <= Log.INFO) Log.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, e: Throwable?, msg: String) {
        Log.e(tag, msg, e)
    }

    @JvmStatic
    fun error(tag: String, e: Throwable?, msg: String) = e(tag, e, msg)

    @JvmStatic
    fun warn(tag: String, e: Throwable?, msg: String) {
        Log.w(tag, msg, e)
    }
}
