/*
 * Passes a page's tracking event to eventListener.trackEvent and replies under the request's
 * handlerCode, echoing the parsed request as data in every reply, failures included. Unlike the
 * A/B testing protocols, it calls the listener directly inside the callback, with no web view
 * check and no coroutine. A ProtocolException keeps its code and message, and any other exception
 * becomes code 500.
 */
package com.renvozo.webview.protocol.teemo

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.EvaluateCallback as EvaluateParams
import web.bridge.sdk.model.ProtocolResponse as ProtocolResult

/**
 * 事件统计入口
 */
class TrackEventProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :  BaseProtocol(activity, commonWebView, protocolUri) {

    /**
     * The JSON keys "source" and "data" land in eventSource and params, while type starts at 1 and
     * eventSource at 0.
     */
    class RequestParam: UnProguard {
        @SerializedName("type")
        var type: Int = 1

        @SerializedName("source")
        var eventSource: Int = 0

        @SerializedName("eventId")
        var eventId: String = ""

        @SerializedName("data")
        var params: Map<String, String>? = null
    }

    override fun execute(): Boolean {
        requestParams1(object : RequestCallback<RequestParam>(RequestParam::class.java) {
            override fun onReceiveValue(model: RequestParam) {
                try {
                    // Arguments go in the order type, source, eventId, params, and params is null
                    // when the request carries no "data".
                    eventListener.trackEvent(model.type, model.eventSource, model.eventId, model.params)
                    evaluateJavascript(EvaluateParams(
                        handlerCode = handlerCode,
                        result = ProtocolResult(data = model)
                    ))
                } catch (e: ProtocolException) {
                    evaluateJavascript(EvaluateParams(
                        handlerCode = handlerCode,
                        result = ProtocolResult(code = e.code, msg = e.message, data = model)
                    ))
                } catch (e: Exception) {
                    evaluateJavascript(EvaluateParams(
                        handlerCode = handlerCode,
                        result = ProtocolResult(code = 500, msg = e.message, data = model)
                    ))
                }
            }
        })
        // True is returned whatever the listener did, because its errors are caught above and sent
        // to the page instead of thrown.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
