/*
 * Reports metadata for a local video file to the web page. In basic mode, execute refuses at once
 * with code 401001. Otherwise the parsed src is checked on an IO coroutine in the web view's
 * viewScope, and videoScriptListener.getVideoInfo supplies the data sent back as the reply's
 * extra. Once the coroutine runs, each outcome sends one reply that echoes the request as data: a
 * missing file, found info, no info, or an exception.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.ProtocolResponse as ProtocolResult
import web.bridge.sdk.model.EvaluateCallback as ScriptCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoInfoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol) {

    override fun execute(): Boolean {
        // The basic-mode check runs before the params are read, so the refusal carries no request
        // data.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(
                ScriptCallback(
                    handlerCode, result = ProtocolResult(
                        401001,
                        msg = "Disagree Privacy Policy"
                    )
                )
            )
            // Both branches return true; whether the request succeeded is reported only through
            // the script reply.
            return true
        }
        requestParams1(VideoInfoRequestCallback(RequestParams::class.java))

        return true
    }

    /**
     * Gson binds the field by its src key, and src is used as a plain file path with no URL
     * handling.
     */
    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""
    }

    override fun isNeedProcessInterval(): Boolean = false

    private inner class VideoInfoRequestCallback(
        paramsClass: Class<RequestParams>
    ) : RequestCallback<RequestParams>(paramsClass) {

        override fun onReceiveValue(model: RequestParams) {
            // If there is no web view, the method returns without replying and no coroutine is
            // started.
            val webView = webView ?: return
            val scope = webView.viewScope
            // The file check and getVideoInfo run on Dispatchers.IO, and the replies are sent from
            // that coroutine as well. Cancelling viewScope cancels this work.
            scope.launch(Dispatchers.IO) {
                val src = model.src

                val file = File(src)
                // A path that does not exist gives 404 before the info lookup is tried.
                if (!file.exists()) {
                    evaluateJavascript(
                        ScriptCallback(
                            handlerCode,
                            result = ProtocolResult(404, "not found", model)
                        )
                    )
                    return@launch
                }

                try {
                    val videoInfo = videoScriptListener.getVideoInfo(webView, model.src)
                    // When getVideoInfo returns null, the page gets 500 failed. Otherwise the
                    // returned value becomes the reply's extra and the request is echoed as data.
                    if (videoInfo != null) {
                        val result = ProtocolResult(data = model)
                        evaluateJavascript(
                            ScriptCallback(
                                handlerCode, result,
                                extra = videoInfo
                            )
                        )
                    } else {
                        val result = ProtocolResult(500, "failed", model)
                        evaluateJavascript(
                            ScriptCallback(
                                handlerCode, result
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Any exception from the lookup becomes a 500 whose message is the exception's
                    // toString, which includes its class name and message.
                    val result = ProtocolResult(500, e.toString(), model)
                    evaluateJavascript(
                        ScriptCallback(
                            handlerCode, result
                        )
                    )
                }

            }
        }
    }

}
