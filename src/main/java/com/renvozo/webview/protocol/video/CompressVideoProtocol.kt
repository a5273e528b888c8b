/*
 * Compresses a local video at a web page's request and reports the result to the page's handler.
 * In basic mode it replies 401001 at once; otherwise it parses CompressVideoParams, requires src
 * to name an existing file, and calls compressVideo on the main dispatcher. Success returns the
 * temp output path and its byte size, while failures return 500 or the exception's code. Unlike
 * the clip request, replies here do not echo the model, and an unexpected exception still reports
 * the temp path and size.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.protocol.exception.ProtocolException
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.EvaluateCallback as JsCallback
import web.bridge.sdk.model.ProtocolResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class CompressVideoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol) {

    override fun execute(): Boolean {
        // This check comes before parameter parsing, so nothing is read from the request in basic
        // mode.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(
                JsCallback(handlerCode, ProtocolResponse(
                    401001,
                    "Disagree Privacy Policy"
                )
                )
            )
            return true
        }

        requestParams1(object : ParamCallback<CompressVideoParams>(CompressVideoParams::class.java) {

            override fun onReceiveValue(model: CompressVideoParams) {
                val webView = this@CompressVideoProtocol.webView ?: return
                // compressVideo needs the activity; if either the activity or the web view is
                // gone, this returns with no reply to the page.
                val activity = this@CompressVideoProtocol.activity ?: return

                // Only src is validated; quality, bitrate, fps and resolution go through to
                // compressVideo unchecked.
                if (model.src.isEmpty() || !File(model.src).exists()) {
                    evaluateJavascript(
                        JsCallback(
                            handlerCode, ProtocolResponse(
                                404,
                                "file not found.", model
                            )
                        )
                    )
                    return
                }

                // The explicit Dispatchers.Main means compressVideo is entered on the main thread.
                webView.viewScope.launch(Dispatchers.Main) {
                    val tempFilePath = FileCacheManager.getTempFilePath(webView)
                    try {
                        val ret = videoScriptListener.compressVideo(activity, model, tempFilePath)
                        if (ret) {
                            val data = mapOf(
                                "tempFilePath" to tempFilePath,
                                "size" to File(tempFilePath).length()
                            )
                            evaluateJavascript(JsCallback(handlerCode, ProtocolResponse(), data))
                        } else {
                            evaluateJavascript(JsCallback(handlerCode
                                , ProtocolResponse(500,
                                    "compressVideo fail")))
                        }
                    } catch (e: ProtocolException) {
                        evaluateJavascript(JsCallback(handlerCode
                            , ProtocolResponse(e.code,e.message)))
                    } catch (e: Exception) {
                        // Even on an unexpected exception, the temp path and size are sent with
                        // 500 and e.toString(). This lets the page see any partial output, and
                        // size is 0 when no file was written.
                        val data = mapOf(
                            "tempFilePath" to tempFilePath,
                            "size" to File(tempFilePath).length()
                        )
                        evaluateJavascript(JsCallback(handlerCode
                            , ProtocolResponse(500,
                                e.toString()), data))
                    }
                }
            }
        })

        // The basic-mode branch returns true, but this path returns false; either way the page's
        // reply comes only through the callback.
        return false
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

}
