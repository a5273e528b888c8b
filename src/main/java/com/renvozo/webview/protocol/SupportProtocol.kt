/*
 * Answers whether a given scheme and authority can be handled. It builds a URI from the request
 * and asks three sources in turn: the runtime protocol factory, the GlobalConfig checkers and the
 * web view's listener. The first source that says yes ends the search, and the answer goes back to
 * the page as supported.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import web.bridge.sdk.protocol.BaseProtocol
import lib.shared.webview.feature.GlobalConfig
import lib.shared.webview.feature.UrlChecker
import web.bridge.sdk.model.ProtocolResponse as ProtocolResult
import web.bridge.sdk.model.EvaluateCallback as ScriptCall

// JSBridge协议: 检查protocol是否支持
class SupportProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseProtocol(activity, commonWebView, protocolUri) {

    class RequestParams : UnProguard {
        @SerializedName("protocol")
        var protocol: String = ""

        @SerializedName("pathname")
        var pathname: String = ""
    }

    /**
     * 检查uri是否被支持
     */
    private fun isUriSupported(activity: Activity, webView: CommonWebView, uri: Uri): Boolean {
        // 检查runtime能否处理这个URL
        val runtimeProtocol: BaseProtocol? = UrlChecker.createProtocol(activity, webView, uri)
        // Only a non-null created protocol counts here, and the instance itself is discarded.
        if (runtimeProtocol != null) return true
        // 检查worker是否注册这个URL
        var workerSupported = false
        // The search stops at the first checker whose matches returns true.
        loop@ for(checker in GlobalConfig.all()){
            if (checker.matches(webView, uri)){
                workerSupported = true
                break@loop
            }
        }
        val checkerSupported = workerSupported
        if (checkerSupported) return true
        // 再检查app是否能在命令模式处理这个URL
        return webView.commonWebViewListener?.isScriptSupport(webView, uri) ?: false
    }

    override fun execute(): Boolean {
        requestParams1(SupportCheckCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    inner class SupportCheckCallback :
        RequestCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(model: RequestParams) {
            // Without a web view or an activity no reply is sent.
            val webView = webView ?: return
            val activity = activity ?: return
            val uri = Uri.Builder().scheme(model.protocol).authority(model.pathname).build()
            val result = isUriSupported(activity, webView, uri)
            // The code is 0 whatever the outcome, so the answer travels only in the supported
            // field.
            evaluateJavascript(ScriptCall(handlerCode, ProtocolResult(0, "", model), mapOf("supported" to result)))
        }
    }
}
