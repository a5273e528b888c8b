/*
 * Answers a page's request for A/B testing codes. The request is read into RequestParam, and the
 * codes are fetched through abTestingListener on the main dispatcher inside the web view's
 * viewScope. The outcome goes back to the page under the request's handlerCode. A success reply
 * carries the codes under the key "codes". A ProtocolException keeps its own code and message, and
 * any other exception is reported as code 500 with its message.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ABTestingCodesProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : BaseProtocol(activity, commonWebView, protocolUri) {

    /**
     * Request body, whose excludePublishedCodes value is passed unchanged to fetchCodes and stays
     * false when left at its initial value.
     */
    class RequestParam: UnProguard {
        @SerializedName("excludePublishedCodes")
        var excludePublishedCodes: Boolean = false
    }

    override fun execute(): Boolean {
        requestParams1(object : RequestCallback<RequestParam>(RequestParam::class.java) {
            override fun onReceiveValue(model: RequestParam) {
                // Without a web view the callback ends here, and the page gets no reply at all.
                val commonWebView: CommonWebView = webView ?: return
                commonWebView.viewScope.launch(Dispatchers.Main) {
                    try {
                        // Fetching and replying both run on the main dispatcher, so the reply is
                        // evaluated on the same thread that did the fetch.
                        val codes = abTestingListener.fetchCodes(commonWebView.context, model.excludePublishedCodes)
                        evaluateJavascript(EvaluateParams(
                            handlerCode,
                            ProtocolResult(),
                            mapOf("codes" to codes)
                        ))
                    } catch (e: ProtocolException) {
                        evaluateJavascript(EvaluateParams(
                            handlerCode = handlerCode,
                            result = ProtocolResult(code = e.code, msg = e.message)
                        ))
                    } catch (e: Exception) {
                        evaluateJavascript(EvaluateParams(
                            handlerCode = handlerCode,
                            result = ProtocolResult(code = 500, msg = e.message)
                        ))
                    }
                }
            }
        })
        // Returns true as soon as the callback is handed over, without waiting for the coroutine
        // that later sends the reply.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
