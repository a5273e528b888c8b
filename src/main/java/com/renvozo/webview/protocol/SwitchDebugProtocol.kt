/*
 * Switches debugging from the page. One enableDebug flag is applied to the command script
 * listener, to WebView content debugging for the whole process and to CommonWebView logging, and
 * the resulting logging state is echoed back.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.ProtocolResponse as ProtocolResult
import web.bridge.sdk.model.EvaluateCallback as ScriptCall

class SwitchDebugProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseProtocol(activity, commonWebView, protocolUri) {

    /**
     * A missing enableDebug key leaves false, so such a request turns debugging off.
     */
    class SwitchDebugData : UnProguard {
        @SerializedName("enableDebug")
        var enableDebug: Boolean = false
    }

    override fun execute(): Boolean {
        requestParams1(SwitchDebugCallback())
        return true
    }

    inner class SwitchDebugCallback :
        BaseProtocol.RequestCallback<SwitchDebugData>(SwitchDebugData::class.java) {

        override fun onReceiveValue(model: SwitchDebugData) {
            // Without a web view nothing is switched and no reply is sent.
            val webView = webView ?: return

            // 命令脚本监听
            webView.mtCommandScriptListener?.setEnableDebug(model.enableDebug)
            // webkit调试开关
            WebView.setWebContentsDebuggingEnabled(model.enableDebug)
            // webview日志开关
            CommonWebView.setWriteLog(model.enableDebug)

            val resultModel: MutableMap<String, Boolean> = HashMap()
            // This reports the logging state read back after the switch, not the requested value.
            resultModel["enableDebug"] = CommonWebView.isWriteLog()
            val result = ProtocolResult(0, null, model)
            evaluateJavascript(ScriptCall(handlerCode, result, resultModel))
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }


}
