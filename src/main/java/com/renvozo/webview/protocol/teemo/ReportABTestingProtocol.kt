/*
 * Forwards a list of A/B testing codes from a page to abTestingListener.reportCodes and tells the
 * page whether it worked, replying under the request's handlerCode. The codes are checked before
 * any coroutine starts. A missing or empty array is rejected at once with code 500, while a
 * non-empty one is reported on the main dispatcher within the web view's viewScope. A
 * ProtocolException maps to its own code and message, and any other exception maps to 500.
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

class ReportABTestingProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : BaseProtocol(activity, commonWebView, protocolUri) {

    class RequestParams: UnProguard {
        /**
         * Stays null when the request omits "codes", and the check below treats that like an empty
         * array.
         */
        @SerializedName("codes")
        var codes: IntArray? = null
    }

    override fun execute(): Boolean {
        requestParams1(object : RequestCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // This check comes before the codes are validated, so with no web view even an
                // invalid request gets no reply.
                val commonWebView = webView ?: return
                val codes = model.codes
                // For example, codes [3, 7] go to reportCodes and a plain success result follows,
                // while codes [] or null skip the listener and get code 500 with no message.
                if (codes != null && codes.isNotEmpty()) {
                    commonWebView.viewScope.launch(Dispatchers.Main) {
                        try {
                            abTestingListener.reportCodes(commonWebView.context, codes)
                            evaluateJavascript(EvaluateParams(
                                handlerCode = handlerCode,
                                result = ProtocolResult()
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
                } else {
                    evaluateJavascript(EvaluateParams(
                        handlerCode = handlerCode,
                        result = ProtocolResult(code = 500)
                    ))
                }
            }
        })
        // True is returned whether the codes were valid or not, since rejection is reported to the
        // page rather than through this return value.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
