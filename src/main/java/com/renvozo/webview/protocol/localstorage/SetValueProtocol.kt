/*
 * Stores one scoped key-value entry sent from the page's JavaScript and answers the page through
 * the request's handler code. The parsed LocalStorage model must carry a scope and a key. It is
 * then stamped as coming from the web and written by LocalStorageManager inside the web view's
 * coroutine scope. The page gets back either the saved model or the code and message of a
 * ProtocolException.
 */
package com.renvozo.webview.protocol.localstorage

import android.app.Activity
import android.net.Uri

import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.LocalStorage
import com.renvozo.webview.core.LocalStorageManager
import com.renvozo.webview.protocol.exception.ProtocolException

import web.bridge.sdk.protocol.BaseProtocol as WebProtocol
import web.bridge.sdk.model.EvaluateCallback as ProtocolCallback
import web.bridge.sdk.model.ProtocolResponse

import kotlinx.coroutines.launch

class SetValueProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : WebProtocol(activity, commonWebView, protocolUri) {
    override fun execute(): Boolean {
        requestParams1(object : WebProtocol.ParamsCallback<LocalStorage>(LocalStorage::class.java) {
            override fun onReceiveValue(model: LocalStorage) {
                this@SetValueProtocol.webView?.let {
                    // Both scope and key must be non-empty; a null or empty value in either gets a
                    // 422 reply, and nothing is stored.
                    if (model.scope.isNullOrEmpty() || model.key.isNullOrEmpty()) {
                        evaluateJavascript(
                            ProtocolCallback(
                                handlerCode,
                                ProtocolResponse(
                                    422,
                                    data = model,
                                    msg = "Invalid Parameter Value"
                                )
                            )
                        )
                        // Because let is inline, this returns from onReceiveValue, so no coroutine
                        // is started for a rejected request.
                        return
                    }
                    it.viewScope.launch {
                        try {
                            // The model is changed in place, so the success reply echoes it with
                            // updateBy set to web.
                            model.updateBy = "web"
                            LocalStorageManager.setValueInternal(it.context, model)
                            evaluateJavascript(
                                ProtocolCallback(
                                    handlerCode,
                                    ProtocolResponse(data = model)
                                )
                            )
                        } catch (e: ProtocolException) {
                            // A failed write still answers the same handler, with the exception's
                            // code and message next to the model.
                            evaluateJavascript(
                                ProtocolCallback(
                                    handlerCode,
                                    ProtocolResponse(e.code, e.message, data = model)
                                )
                            )
                        }
                    }
                }
            }
        })
        return true // 异步调用JS
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
