/*
 * Stand-in for the social network's share kit. Sharing hands the note to that network's app; it
 * isn't on this device, so every share ends in the callback's onError (code -20000001) on the
 * main thread. The last note is kept.
 */
package com.xingin.xhssharesdk.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.xingin.xhssharesdk.callback.XhsShareCallback
import com.xingin.xhssharesdk.model.sharedata.XhsNote
import java.util.UUID

object XhsShareSdk {
    const val ERROR_APP_NOT_INSTALLED = -20000001
    private var callback: XhsShareCallback? = null
    var lastNote: XhsNote? = null
        private set

    @JvmStatic
    fun setShareCallback(callback: XhsShareCallback?) {
        this.callback = callback
    }

    @JvmStatic
    fun shareNote(context: Context?, note: XhsNote): String {
        lastNote = note
        val session = UUID.randomUUID().toString()
        Handler(Looper.getMainLooper()).post {
            callback?.onError(session, ERROR_APP_NOT_INSTALLED, "The app to share to is not installed", null)
        }
        return session
    }
}
