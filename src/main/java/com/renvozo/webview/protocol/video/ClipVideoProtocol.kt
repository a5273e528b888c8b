/*
 * Cuts a local video between two times at a web page's request. The request is parsed into
 * RequestParams, and the source path and start time are checked. The clip then runs inside the web
 * view's coroutine scope, and the outcome goes back to the page's handler through
 * evaluateJavascript with handlerCode. Replies use 404 for a missing file, 422 for a negative
 * start, 0 with the output path and byte size on success, and 500 or the exception's own code
 * otherwise; each reply echoes the parsed model.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.EvaluateCallback as JsCallback
import web.bridge.sdk.model.ProtocolResponse
import kotlinx.coroutines.launch
import java.io.File

class ClipVideoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol) {

    override fun execute(): Boolean {
        requestParams1(object : ParamCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // If the web view is already gone, this returns and the page gets no reply at all.
                val webView = this@ClipVideoProtocol.webView ?: return

                // An empty src is rejected before any disk check, and a path that does not exist
                // on disk also gets 404.
                if (model.src.isEmpty() || !File(model.src).exists()) {
                    evaluateJavascript(
                        JsCallback(
                            handlerCode, ProtocolResponse(
                                404,
                                "file not found!", model
                            )
                        )
                    )
                    return
                }

                // Only startTime is range-checked; endTime is passed to clipVideo unchecked. For
                // example, startTime -0.5 gives 422 with "startTime(-0.5) < 0".
                if (model.startTime < 0) {
                    evaluateJavascript(
                        JsCallback(
                            handlerCode, ProtocolResponse(
                                422,
                                "Invalid Parameter Value. startTime(${model.startTime}) < 0",
                                model
                            )
                        )
                    )
                    return
                }

                // The launch is given no dispatcher, so the work runs on whatever context
                // viewScope supplies and lives only as long as that scope.
                webView.viewScope.launch {
                    // The path is taken before the try so that the success branch can report it to
                    // the page.
                    val tempFilePath = FileCacheManager.getTempFilePath(webView)
                    try {
                        val ret = videoScriptListener.clipVideo(
                            webView.context,
                            model.src,
                            model.startTime,
                            model.endTime,
                            tempFilePath
                        )
                        // The size is read from the output file after clipVideo returns, so it
                        // reflects what was written to tempFilePath.
                        if (ret) {
                            evaluateJavascript(JsCallback(handlerCode, ProtocolResponse(
                                0,
                                null,
                                model
                            ), mapOf(
                                "tempFilePath" to tempFilePath,
                                "size" to File(tempFilePath).length()
                            )))
                        } else {
                            evaluateJavascript(
                                JsCallback(
                                    handlerCode, ProtocolResponse(
                                        500,
                                        "clip fail",
                                        model
                                    )
                                )
                            )
                        }
                    } catch (e: ProtocolException) {
                        // ProtocolException is caught before Exception, so its own code and
                        // message reach the page instead of the generic 500.
                        evaluateJavascript(
                            JsCallback(
                                handlerCode, ProtocolResponse(
                                    e.code,
                                    e.message,
                                    model
                                )
                            )
                        )
                    } catch (e: Exception) {
                        evaluateJavascript(
                            JsCallback(
                                handlerCode, ProtocolResponse(
                                    500,
                                    e.message,
                                    model
                                )
                            )
                        )
                    }
                }
            }
        })
        // The page's answer travels through the callback; this returns true even when validation
        // rejected the request.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * Gson binds each field through its SerializedName key. The initial values are 0.0 for
     * startTime, which passes the range check, and -1.0 for endTime, which is forwarded as is.
     */
    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""

        @SerializedName("startTime")
        var startTime: Double = 0.0

        @SerializedName("endTime")
        var endTime: Double = -1.0
    }
}
