package com.renvozo.webview.protocol.download

import android.app.Activity
import android.net.Uri

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.utils.UnProguard

import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.ProtocolResponse as JsResponse
import web.bridge.sdk.model.EvaluateCallback as JsScript

/**

 * To stop downloading, parameters needed to reference the specified task

 */
class AbortDownloadProtocol(activity: Activity,
                            commonWebView: CommonWebView,
                            protocolUri: Uri) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        requestParams1(AbortDownloadHandler(RequestParams::class.java))
        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    class RequestParams : UnProguard {
        /**
         * The JSON key "id" fills src. It stays empty if absent and is the task key given to
         * cancelTask.
         */
        @SerializedName("id")
        var src = ""
    }

    inner class AbortDownloadHandler(c: Class<RequestParams>) : RequestHandler<RequestParams>(c) {

        override fun onReceiveValue(model: RequestParams) {
            // If cancelDownload returns false, such as for an unknown or empty id, the page gets 404.
            // The request is echoed back in both cases.
            if (MTWebViewDownloadManager.cancelDownload(model.src)) {
                evaluateJavascript(JsScript(handlerCode, JsResponse(
                        0, "success",
                        model)))
            } else {
                evaluateJavascript(JsScript(handlerCode, JsResponse(
                        404, "未找到下载任务",
                        model)))
            }
        }
    }
}
