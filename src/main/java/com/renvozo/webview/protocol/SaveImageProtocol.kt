/*
 * Saves an image named by a web page's "src" into storage and answers the page through a
 * JavaScript callback that carries a result code and, on success, the saved path. execute parses
 * the request into RequestParams through PermissionRequestHandler. That handler rejects an empty
 * src and checks write-storage permission, asking for it first if needed. PermissionResultHandler
 * picks up the flow once the user answers. Both paths end in dispatchRequest, which picks a data
 * URL, network or local-file saver by the shape of src.
 */
package com.renvozo.webview.protocol

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.fragment.PermissionDeniedFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import web.bridge.sdk.model.EvaluateCallback as JsCallback
import web.bridge.sdk.model.ProtocolResponse
import lib.shared.webview.permission.PermissionRequest
import web.bridge.sdk.protocol.BaseProtocol
import lib.web.bridge.util.Base64Utils
import lib.web.bridge.util.FileSaver
import lib.web.bridge.util.PermissionUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream

/*
    保存图片，src 可以是 data URL、网络地址或本地文件路径
 */
class SaveImageProtocol(activity: Activity,
                        commonWebView: CommonWebView,
                        protocol: Uri)
    : BaseProtocol(activity, commonWebView, protocol) {

    override fun execute(): Boolean {
        // Parsing and the permission check run inside PermissionRequestHandler, so the save itself
        // happens later in its callbacks.
        requestParams1(PermissionRequestHandler(RequestParams::class.java))
        return true
    }

    private fun saveFromNetwork(params: RequestParams) {
        val webView = this.webView ?: return
        val context = webView.context
        // The download outcome's code, message and path are passed straight back to the page.
        MTWebViewDownloadManager.downloadFromNetwork(context, params.src, false) { resultCode, message, path ->
            evaluateJavascript(
                JsCallback(
                    handlerCode,
                    ProtocolResponse(resultCode, message),
                    mapOf("path" to path)
                )
            )
        }
    }

    /**
     * Runs on the calling thread, unlike the data URL path, which moves its work to the IO
     * dispatcher.
     */
    private fun saveFromFile(context: Context, src: String) {
        // Only the web view's own files go to the gallery.
        if (!FileCacheManager.contains(src)) {
            evaluateJavascript(JsCallback(handlerCode, ProtocolResponse(403, "no access : $src")))
            return
        }
        val fileExtension = File(src).extension
        // An extension the platform does not know, such as "xyz", or no extension at all, falls
        // back to "image/jpeg".
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) ?: "image/jpeg"
        val path = appCommandScriptListener.createFilePath(context, src, mimeType)
        // A null path from saveStream means the write failed, and it is reported as 500.
        val shareImagePath = FileSaver.saveStream(FileInputStream(src), context, path, mimeType)
        if (shareImagePath == null) {
            evaluateJavascript(JsCallback(handlerCode, ProtocolResponse(500, "保存失败")))
        } else {
            evaluateJavascript(JsCallback(handlerCode, ProtocolResponse(), mapOf("path" to shareImagePath)))
        }
    }

    private fun saveFromDataUrl(params: RequestParams) {
        val webView = this.webView ?: return
        val src = params.src
        // For "data:image/png;base64,AAAA" the ';' is at index 14, so substring(5, 14) skips
        // "data:" and gives "image/png".
        var index = src.indexOf(";")
        if (index == -1) {
            evaluateJavascript(JsCallback(handlerCode, ProtocolResponse(500, "invalid parameter", params)))
            return
        }
        val mimeType = src.substring(5, index)
        // Everything after the first ',' is treated as the Base64 payload, and a missing comma is
        // rejected before any IO work starts.
        index = src.indexOf(",")
        if (index == -1) {
            evaluateJavascript(JsCallback(handlerCode, ProtocolResponse(500, "invalid parameter", params)))
            return
        }
        // Decoding and writing run on the web view's scope with the IO dispatcher, so the caller
        // returns at once.
        webView.viewScope.launch(Dispatchers.IO) {
            val context = webView.context
            val path = appCommandScriptListener.createFilePath(context, null, mimeType)
            val source = src.substring(index + 1)
            // The whole payload is decoded into memory before it is written.
            val inputStream = ByteArrayInputStream(Base64Utils.decode(source))
            val shareImagePath = FileSaver.saveStream(inputStream, context, path, mimeType)
            if (shareImagePath != null) {
                evaluateJavascript(
                    JsCallback(
                        handlerCode,
                        ProtocolResponse(),
                        mapOf("path" to shareImagePath)
                    )
                )
            }else{
                evaluateJavascript(
                    JsCallback(
                        handlerCode,
                        ProtocolResponse(500, "")
                    )
                )
            }
        }
    }

    /**
     * The checks run in order, so a "data:" src is never treated as a URL or a path, and only a
     * src that is neither a network URL nor an existing file gets the 500 "invalid url" reply.
     */
    private fun dispatchRequest(params: RequestParams) {
        if (params.src.startsWith("data:")) {
            saveFromDataUrl(params)
        } else if (URLUtil.isNetworkUrl(params.src)) {
            saveFromNetwork(params)
        } else if (File(params.src).exists()) {
            saveFromFile(webView!!.context, params.src)
        } else {
            evaluateJavascript(
                JsCallback(
                    handlerCode,
                    ProtocolResponse(500, "invalid url ", params)
                )
            )
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }


    inner class PermissionRequestHandler(c: Class<RequestParams>) : ModelHandler<RequestParams>(c) {

        override fun onReceiveValue(model: RequestParams) {
            // An empty src is rejected before any permission prompt is shown.
            if (model.src.isEmpty()) {
                evaluateJavascript(JsCallback(handlerCode, ProtocolResponse(500, "invalid parameter", model)))
                return
            }
            val activity = activity ?: return
            // If the activity is missing or is not a FragmentActivity, this returns without
            // sending any callback to the page.
            if (activity !is FragmentActivity) return
            val webView = webView ?: return
            if (!PermissionUtils.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val permissionRequests = webView.createPermissionRequests(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                // The save continues only through PermissionResultHandler after the user answers,
                // so dispatchRequest is not called here.
                mCommandScriptListener.requestPermissions(
                    activity,
                    permissionRequests,
                    PermissionResultHandler(this@SaveImageProtocol, model, activity)
                )
                return
            }
            dispatchRequest(model)
        }

        inner class PermissionResultHandler(private val protocol: SaveImageProtocol,
                                            private val params: RequestParams,
                                            private val activity: Activity)
            : RequestPermissionDialogFragment.PermissionCallback {
            override fun onFinished(permissions: List<PermissionRequest>, grantResults: IntArray) {
                // Only the first grant result is read, since just one permission was asked for; an
                // empty result counts as denied.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    val permissionDeniedFragment = PermissionDeniedFragment(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    // The denied-permission fragment is shown before the page gets its 403 reply.
                    permissionDeniedFragment.show((activity as FragmentActivity).supportFragmentManager, "PermissionDeniedFragment")
                    protocol.evaluateJavascript(
                        JsCallback(protocol.handlerCode, ProtocolResponse(403, "permission denied", params))
                    )
                    return
                } else {
                    protocol.dispatchRequest(params)
                }
            }
        }
    }

    class RequestParams : UnProguard {

        @SerializedName("src")
        var src: String = ""

    }

}
