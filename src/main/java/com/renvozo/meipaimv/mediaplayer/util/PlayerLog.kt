package com.renvozo.meipaimv.mediaplayer.util

import android.util.Log

/** The player's log: Logcat at debug level and above. */
object PlayerLog {
    @JvmStatic
    fun isEnabled(): Boolean = Log.isLoggable("MediaPlayer", Log.DEBUG)

    @JvmStatic
    fun d(tag: String, msg: String) { Log.d(tag, msg) }

    @JvmStatic
    fun w(tag: String, msg: String) { Log.w(tag, msg) }
}
