/*
 * Handles a page's login request. In basic mode it refuses the request at once with code 401001.
 * Otherwise it registers a handler whose notify callback starts a login with the given scheme
 * string. The login runs through the handler found in LoginSchemeRegistry, and the result code,
 * message, scheme and metadata go back to the page under handlerCode.
 */
package com.renvozo.webview.protocol.account

import android.app.Activity
import android.net.Uri

import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

import web.bridge.core.extension.account.LoginCallback
import web.bridge.core.extension.account.LoginSchemeHandler
import web.bridge.core.extension.account.LoginSchemeRegistry
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.ProtocolResponse as JsResponse
import web.bridge.sdk.model.EvaluateCallback as JsScript

class MTAccountLoginProtocol(activity: Activity,
                             commonWebView: CommonWebView,
                             protocol: Uri) : BaseProtocol(activity, commonWebView, protocol) {
    override fun execute(): Boolean {
        // 基础版跳过登录
        if (CommonWebView.isBasicMode()) {
            // This check runs before any parameters are requested, so basic mode replies without
            // waiting for the page's data.
            evaluateJavascript(JsScript(handlerCode, JsResponse(401001,
                    "Disagree Privacy Policy")))
            return true
        }
        requestParams1(AccountLoginHandler(Data::class.java))
        return true
    }

    private fun loginWithScheme(scheme: String) {
        // If the activity is already gone, the method returns without sending any reply to the
        // page.
        val activity = activity ?: return

        val schemeHandler: LoginSchemeHandler? = LoginSchemeRegistry.findHandler()
        if (schemeHandler == null) {
            // With no registered handler, the page gets 403 with the scheme echoed back.
            evaluateJavascript(JsScript(handlerCode, JsResponse(403,
                    "Scheme Not Support", scheme)))
            return
        }
        schemeHandler.login(activity, scheme, object : LoginCallback {
            override fun onResult(code: Int, msg: String, metaData: Any?) {
                // A null metaData is replaced by an empty map, so the callback never passes null
                // as the payload.
                evaluateJavascript(JsScript(
                        handlerCode, JsResponse(
                        code, msg,
                        scheme), metaData
                        ?: emptyMap<Any, Any>()))
            }
        })
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    class Data : UnProguard

    inner class AccountLoginHandler(c: Class<Data>) : RequestHandler<Data>(c) {
        /**
         * Data has no fields, so nothing received here is used; the login starts only from notify.
         */
        override fun onReceiveValue(data: Data?) {
            // ignore now
        }

        override fun notify(value: String) {
            loginWithScheme(value)
        }
    }
}
