/*
 * Answers a web page's getStorageInfo bridge call. The request parameters are parsed into
 * RequestParams. A coroutine on the web view's viewScope then asks LocalStorageManager for the
 * storage info under the given scope, and evaluateJavascript sends the result back to the page
 * with the request's handlerCode.
 */
package com.renvozo.webview.protocol.localstorage

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.LocalStorageManager
import com.renvozo.webview.utils.UnProguard
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.EvaluateCallback
import web.bridge.sdk.model.ProtocolResponse
import kotlinx.coroutines.launch

/**
 * LocalStorage
 * 1. getStorageInfo
 */

class GetStorageInfoProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseProtocol(activity, commonWebView, protocolUri) {
    class RequestParams : UnProguard {
        /**
         * This field is optional and is passed on with no null or empty check, unlike in the
         * getValue and removeValue calls.
         */
        @SerializedName("scope")
        var scope: String? = null
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams1(object : ParamsCallback<RequestParams>(
            RequestParams::class.java
        ) {
            override fun onReceiveValue(model: RequestParams) {
                // If the web view is already gone, nothing is sent back to the page.
                val commonWebView = webView ?: return
                commonWebView.viewScope.launch {
                    val result = LocalStorageManager.getStorageInfo(
                        commonWebView.context,
                        model.scope
                    )
                    // The parsed request is echoed back as the response data, and the lookup
                    // result is attached beside it.
                    evaluateJavascript(
                        EvaluateCallback(
                            handlerCode,
                            ProtocolResponse(data = model),
                            result
                        )
                    )
                }
            }
        })
        return true
    }
}
