/*
 * Moves the web view back through its history when the page asks, then answers the page. The
 * requested step count is negated, so a positive delta goes back. When that many steps are not
 * available, it goes to the first history entry instead.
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

class NavigateToBackProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : WebProtocol(activity, commonWebView, protocol) {
    override fun execute(): Boolean {
        requestParams1(object : WebProtocol.ParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                this@NavigateToBackProtocol.webView?.let { webView ->
                    if (webView.canGoBackOrForward(-model.delta)) {
                        webView.goBackOrForward(-model.delta)
                    } else {
                        // Fall back to the first history entry
                        val webBackForwardList = webView.copyBackForwardList()
                        // currentIndex is the number of entries before the current page; for
                        // example, at index 2 with delta 5, going back 5 is not possible, so it
                        // goes back 2 to the first entry.
                        val index = webBackForwardList.currentIndex
                        // At index 0 the view is already on the first entry, so nothing moves.
                        if (index > 0) {
                            webView.goBackOrForward(-index)
                        }
                    }
                    // The reply is sent as soon as navigation is started, without waiting for the
                    // page to load.
                    evaluateJavascript(
                        ProtocolCallback(
                            handlerCode,
                            ProtocolResponse(data = model)
                        )
                    )
                    // Leaves onReceiveValue so that the empty reply below is not sent as well.
                    return
                }
                // This empty reply goes out only when no web view is attached.
                evaluateJavascript(
                    ProtocolCallback(
                        handlerCode,
                        ProtocolResponse()
                    )
                )
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class RequestParams : UnProguard {
        /**
         * Defaults to 1, one step back, when the page omits delta; a negative value makes the
         * negation move forward.
         */
        @SerializedName("delta")
        var delta: Int = 1
    }
}
