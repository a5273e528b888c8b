/*
 * Saves a video named by a web page to device storage and reports the outcome to the page's script
 * callback. First the received params go through a write-storage permission check. If the
 * permission is missing, the script listener runs the permission flow, and SavePermissionCallback
 * either resumes the save or rejects it. saveVideo then splits on the source: network URLs go to
 * the download manager, and any other value is treated as a local file path. A local file must
 * exist and be listed by FileCacheManager before FileSaver copies it. The local and denied paths
 * each end with one reply; the network path replies from the download callback.
 */
package com.renvozo.webview.protocol.video

import android.Manifest.permission
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.fragment.PermissionDeniedFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import com.renvozo.webview.utils.UnProguard
import lib.shared.webview.permission.PermissionRequest
import web.bridge.sdk.protocol.BaseProtocol
import web.bridge.sdk.model.ProtocolResponse as ProtocolResult
import web.bridge.sdk.model.EvaluateCallback as ScriptCallback
import lib.web.bridge.util.FileSaver
import lib.web.bridge.util.PermissionUtils
import java.io.File
import java.io.FileInputStream

class SaveVideoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : BaseProtocol(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        // The method returns true right away; the result reaches the page later, after the params
        // arrive and any permission prompt is done.
        requestParams1(SaveRequestCallback(RequestParams::class.java))

        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    /**
     * mimeType defaults to video/mp4 when the page leaves it out; the same value goes to both
     * createImagePath and FileSaver.
     */
    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""

        @SerializedName("mimeType")
        var mimeType: String = "video/mp4"
    }

    inner class SaveRequestCallback(
        paramsClass: Class<RequestParams>
    ) : RequestCallback<RequestParams>(paramsClass) {

        override fun onReceiveValue(model: RequestParams) {
            val view = webView ?: return
            // A FragmentActivity is needed for the denial fragment's supportFragmentManager. If
            // there is no view or no activity, nothing is reported to the page.
            val activity = activity as FragmentActivity? ?: return
            // When the permission is already held, the save runs at once and no prompt is shown.
            if (PermissionUtils.hasPermission(activity, permission.WRITE_EXTERNAL_STORAGE)) {
                saveVideo(view, model)
                return
            }

            val requests = view.createPermissionRequests(arrayOf(permission.WRITE_EXTERNAL_STORAGE))
            // The callback keeps the protocol, view, params and activity so that the save can
            // resume after the user answers.
            val callback = SavePermissionCallback(this@SaveVideoProtocol, view, model, activity)
            mCommandScriptListener.requestPermissions(activity, requests, callback)
        }

    }

    /**
     * The class is nested rather than inner, so it reaches the protocol only through the reference
     * passed in.
     */
    class SavePermissionCallback(
        private val protocol: SaveVideoProtocol,
        private val view: CommonWebView,
        private val params: RequestParams,
        private val activity: FragmentActivity
    ) : RequestPermissionDialogFragment.PermissionCallback {
        override fun onFinished(permissions: List<PermissionRequest>, grantResults: IntArray) {
            // Only the first grant result is read, which matches the single permission requested;
            // an empty array counts as denied.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionDeniedFragment(permission.WRITE_EXTERNAL_STORAGE)
                    .show(activity.supportFragmentManager, "PermissionDeniedFragment")
                // On denial the explanation fragment is shown, and the page gets code 403 with its
                // params echoed.
                val result = ProtocolResult(403, "permission denied", params)
                protocol.evaluateJavascript(ScriptCallback(protocol.handlerCode, result))
                return
            }

            protocol.saveVideo(view, params)
        }

    }

    /**
     * The method is internal so that SavePermissionCallback can call it. URLUtil.isNetworkUrl
     * accepts only http and https; every other src goes to the local file branch.
     */
    internal fun saveVideo(view: CommonWebView, params: RequestParams) {
        if (!URLUtil.isNetworkUrl(params.src)) {
            doSaveVideo(view, params)
            return
        }

        val context = view.context
        // The download callback's code, message and path go straight to the page; params are not
        // echoed on this path.
        MTWebViewDownloadManager.downloadVideoFromNetwork(context, params.src) { code, message, path ->
            val result = ProtocolResult(code, message)
            evaluateJavascript(
                ScriptCallback(
                    handlerCode, result,
                    extra = mapOf("path" to path)
                )
            )
        }
    }

    private fun doSaveVideo(view: CommonWebView, params: RequestParams) {
        val file = File(params.src)
        // A missing file is reported as 500 before the access check is ever reached.
        if (!file.exists()) {
            val result = ProtocolResult(500, "invalid url ", params)
            evaluateJavascript(ScriptCallback(handlerCode, result))
            return
        }
        // Only the web view's own files go to the gallery.
        if (!FileCacheManager.contains(params.src)) {
            evaluateJavascript(ScriptCallback(handlerCode, ProtocolResult(403, "no access : ${params.src}")))
            return
        }

        val context = view.context
        // The destination is built by appCommandScriptListener from the source path and the MIME
        // type.
        val path = appCommandScriptListener.createImagePath(context, params.src, params.mimeType)
        val input = FileInputStream(file)
        val output = FileSaver.saveFile(input, context, path, params.mimeType)
        // A null result from FileSaver means the copy failed and the page gets code 500. Otherwise
        // the page gets a default result with the saved location under path.
        if (output == null) {
            val result = ProtocolResult(500, "保存失败")
            evaluateJavascript(ScriptCallback(handlerCode, result))
        } else {
            val result = ProtocolResult()
            evaluateJavascript(
                ScriptCallback(
                    handlerCode, result,
                    extra = mapOf("path" to output)
                )
            )
        }
    }
}
