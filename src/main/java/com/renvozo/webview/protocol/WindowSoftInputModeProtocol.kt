/*
 * Switches the host activity's keyboard handling between resizing and panning when the web page
 * asks, then replies to the page. The handler given to requestParams1 receives a Data carrying the
 * mode. It applies the mode to the window, reports it to mCommandScriptListener, and then sends
 * the default completion script.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.view.WindowManager

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

import web.bridge.sdk.protocol.BaseProtocol

/**
 * 说明：修改键盘模式
 */
class WindowSoftInputModeProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseProtocol(activity, commonWebView, protocolUri) {
    override fun execute(): Boolean {
        requestParams1(SoftInputModeHandler(Data::class.java))
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    data class Data(
        @SerializedName("mode")
        val mode: Int = 0
    ) : UnProguard

    inner class SoftInputModeHandler(c: Class<Data>) : RequestHandler<Data>(c) {

        override fun onReceiveValue(model: Data) {
            // Only mode 1 selects SOFT_INPUT_ADJUST_RESIZE; every other value, including the
            // default 0, falls through to SOFT_INPUT_ADJUST_PAN.
            if (model.mode == 1) {
                activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                mCommandScriptListener.onSoftInputModeChanged(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            } else {
                activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                mCommandScriptListener.onSoftInputModeChanged(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            }
            // This reply runs after both the window and the listener are updated, so the page
            // hears back only once the mode has been set.
            evaluateJavascript(defaultCmdJsPost)
        }
    }
}
