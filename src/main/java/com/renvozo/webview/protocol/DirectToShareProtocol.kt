/*
 * Shares the web view's current shareEntity on a channel the page names, and reports the outcome
 * to the page. Once requestParams1 delivers RequestParams, the code checks for a FragmentActivity,
 * a non-null shareEntity and a channel that ShareChannel.fromName accepts. A missing share entity
 * or an unknown channel is answered with code 500. When all checks pass,
 * appCommandScriptListener.share is called, and its completion lambda answers with code 0 and a
 * "reached" flag. Exceptions thrown while share is being called become error responses. Each
 * response sent carries the request model as data.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard

import web.bridge.sdk.model.ProtocolResponse as CommandResult
import web.bridge.sdk.model.EvaluateCallback as HandlerCall
import web.bridge.sdk.protocol.BaseProtocol

class DirectToShareProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        requestParams1(object : BaseProtocol.ParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // A missing activity, or one that is not a FragmentActivity, ends the call without
                // any response to the page.
                val activityRef = activity ?: return
                if (activityRef !is FragmentActivity) {
                    return
                }

                // Read when the parameters arrive; a null webView also gives null here and takes
                // the error branch.
                val shareEntity = webView?.shareEntity
                if (shareEntity == null) {
                    // shareEntity 为空时，通过回调反馈给 JS 层
                    evaluateJavascript(
                        HandlerCall(
                            handlerCode = handlerCode,
                            result = CommandResult(
                                code = 500,
                                msg = "shareEntity is null",
                                data = model
                            )
                        )
                    )
                    return
                }
                // Any name fromName does not map to a ShareChannel leads to the "invalid channel"
                // response.
                val channel = ShareChannel.fromName(model.channel)
                if (channel == null) {
                    // channel 无效时，通过回调反馈给 JS 层
                    evaluateJavascript(
                        HandlerCall(
                            handlerCode = handlerCode,
                            result = CommandResult(
                                code = 500,
                                msg = "invalid channel",
                                data = model
                            )
                        )
                    )
                    return
                }

                try {
                    // The try covers only exceptions raised during this call; the completion
                    // lambda reports "reached" whenever share invokes it.
                    appCommandScriptListener.share(
                        activityRef,
                        shareEntity,
                        channel
                    ) { reached ->
                        evaluateJavascript(
                            HandlerCall(
                                handlerCode = handlerCode,
                                result = CommandResult(code = 0, msg = "", data = model),
                                extra = mapOf("reached" to reached)
                            )
                        )
                    }
                } catch (e: ProtocolException) {
                    // This catch comes first so a ProtocolException keeps its own code and message
                    // rather than falling into the generic 500 branch.
                    evaluateJavascript(
                        HandlerCall(
                            handlerCode = handlerCode,
                            result = CommandResult(
                                code = e.code,
                                msg = e.message,
                                data = model
                            )
                        )
                    )
                } catch (e: Exception) {
                    // Any other exception is reported as code 500 with the exception's message.
                    evaluateJavascript(
                        HandlerCall(
                            handlerCode = handlerCode,
                            result = CommandResult(
                                code = 500,
                                msg = e.message,
                                data = model
                            )
                        )
                    )
                }
            }
        })
        return true
    }

    /**
     * Returns true, unlike the dialog and image info protocols.
     */
    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * 接口业务参数
     */
    class RequestParams : UnProguard {
        /**
         * Matched against ShareChannel names by fromName; defaults to empty when the JSON omits
         * it.
         */
        @SerializedName("channel")
        var channel: String = ""
    }
}
