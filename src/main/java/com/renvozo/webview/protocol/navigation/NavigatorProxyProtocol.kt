/*
 * Lets the page take over the web view's back and close actions. The two flags parsed from the
 * request are stored on the web view, and the same object is echoed back to the page.
 */
package com.renvozo.webview.protocol.navigation

import android.app.Activity
import android.net.Uri

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

import web.bridge.sdk.protocol.BaseProtocol as WebProtocol
import web.bridge.sdk.model.EvaluateCallback as ProtocolCallback
import web.bridge.sdk.model.ProtocolResponse

class NavigatorProxyProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : WebProtocol(activity, commonWebView, protocol) {
    override fun execute(): Boolean {
        requestParams(object : WebProtocol.ParamsCallback<Navigation>(Navigation::class.java) {
            override fun onReceiveValue(navigation: Navigation) {
                this@NavigatorProxyProtocol.webView?.let {
                    // Both flags are overwritten on each call, so a request that leaves out a key
                    // resets that flag to false.
                    it.navigatorBack = navigation.navigatorBack
                    it.navigatorClose = navigation.navigatorClose
                    // The reply goes out only when a web view is attached; otherwise the page gets
                    // no answer.
                    evaluateJavascript(
                        ProtocolCallback(
                            handlerCode,
                            ProtocolResponse(data = navigation)
                        )
                    )
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class Navigation : UnProguard {
        @SerializedName("proxyBack")
        var navigatorBack = false

        @SerializedName("proxyClose")
        var navigatorClose = false
    }
}
