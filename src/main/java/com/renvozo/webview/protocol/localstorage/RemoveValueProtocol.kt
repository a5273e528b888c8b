/*
 * Answers a removeValue bridge call by deleting one stored entry for a scope and key. Blank input
 * gets an immediate 422 reply. Otherwise LocalStorageManager.remove runs in a coroutine on the web
 * view's viewScope, and the page is then answered with code 0 and an empty message, echoing the
 * parsed request.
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
 * 1. removeValue
 */

class RemoveValueProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseProtocol(activity, commonWebView, protocolUri) {
    class RequestParams : UnProguard {
        @SerializedName("scope")
        var scope: String? = null

        @SerializedName("key")
        var key: String? = null
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams1(object : ParamsCallback<RequestParams>(
            RequestParams::class.java
        ) {
            override fun onReceiveValue(model: RequestParams) {
                val commonWebView = webView ?: return
                val scope = model.scope
                val key = model.key
                // A null or empty scope or key is refused before any storage call, so nothing is
                // removed.
                if (scope.isNullOrEmpty() || key.isNullOrEmpty()) {
                    evaluateJavascript(
                        EvaluateCallback(
                            handlerCode,
                            ProtocolResponse(422, "Invalid Parameter Value", model)
                        )
                    )
                    return
                }
                commonWebView.viewScope.launch {
                    LocalStorageManager.remove(commonWebView.context, scope, key)
                    // The reply is sent only after remove returns. Since remove's result is not
                    // read, the reply is the same whether or not an entry existed.
                    evaluateJavascript(
                        EvaluateCallback(
                            handlerCode,
                            ProtocolResponse(0, "", model)
                        )
                    )

                }
            }
        })
        return true
    }
}
