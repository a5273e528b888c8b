/*
 * Answers a getValue bridge call by reading one stored entry for a scope and key. Once the
 * parameters are parsed, blank input is rejected at once with code 422. Otherwise a coroutine on
 * the web view's viewScope queries LocalStorageManager. It replies 404 when no entry exists, and
 * otherwise returns the entry's value and its timestamps. Each reply carries the request's
 * handlerCode and echoes the parsed request.
 */
package com.renvozo.webview.protocol.localstorage

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.LocalStorage
import com.renvozo.webview.core.LocalStorageManager
import com.renvozo.webview.utils.UnProguard
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.EvaluateCallback
import web.bridge.sdk.model.ProtocolResponse
import kotlinx.coroutines.launch

/**
 * LocalStorage
 * 1. getValue
 */

class GetValueProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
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
                // Both fields are required, so a null or empty scope or key gets 422 and no lookup
                // is made. For example, {"scope":"user"} with no key is refused here. After this
                // check the compiler treats both values as non-null inside the coroutine.
                if (scope.isNullOrEmpty() || key.isNullOrEmpty()) {
                    evaluateJavascript(
                        EvaluateCallback(
                            handlerCode,
                            ProtocolResponse(
                                422,
                                "Invalid Parameter Value",
                                model
                            )
                        )
                    )
                    return
                }
                commonWebView.viewScope.launch {
                    val stringStorage: LocalStorage? = LocalStorageManager.getValue(
                        commonWebView.context,
                        scope,
                        key
                    )
                    // A null result means there is no stored entry for this scope and key, so the
                    // page gets 404 instead of data.
                    if (stringStorage == null) {
                        evaluateJavascript(
                            EvaluateCallback(
                                handlerCode,
                                ProtocolResponse(404, "Storage Not found", model)
                            )
                        )
                    } else {
                        // Builds the payload from the entry's fields. These key names are what the
                        // page receives, so changing one changes the reply the page sees.
                        val result = mapOf<String, Any?>(
                            "value" to stringStorage.value,
                            "createdDate" to stringStorage.createdDate,
                            "updatedDate" to stringStorage.updatedDate,
                            "expiredDate" to stringStorage.expiredDate,
                            "updateBy" to stringStorage.updateBy
                        )
                        evaluateJavascript(
                            EvaluateCallback(
                                handlerCode,
                                ProtocolResponse(data = model),
                                result
                            )
                        )
                    }
                }
            }
        })
        return true
    }
}
