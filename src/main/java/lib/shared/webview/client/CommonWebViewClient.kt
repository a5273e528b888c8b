package lib.shared.webview.client

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import lib.shared.webview.feature.GlobalConfig
import lib.shared.webview.feature.UrlChecker
import lib.shared.webview.util.ToastLogUtils
import java.io.File
import java.io.FileInputStream

/**
 * The web view's client: pages load as usual, and a link with the bridge's scheme is a page's call.
 * A call goes, in this order, to the built-in protocols, to the commands other modules registered
 * in GlobalConfig, then to the app (CommonWebViewListener.onInterruptExecuteScript). A link with
 * another scheme goes to the host's listener, else to the app that handles it.
 */
open class CommonWebViewClient : WebViewClient() {

    var commonWebView: CommonWebView? = null
        private set

    /** When each call that wants an interval last ran, by scheme://host. */
    private val lastRun = HashMap<String, Long>()

    fun setCommonWebView(webView: CommonWebView) {
        commonWebView = webView
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url ?: return false
        return handleUri(uri)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return url != null && handleUri(Uri.parse(url))
    }

    /** True when the link was taken as a call or handed on, so the view does not load it. */
    open fun handleUri(uri: Uri): Boolean {
        val webView = commonWebView ?: return false
        val scheme = uri.scheme ?: return false
        if (scheme in PAGE_SCHEMES) {
            return false
        }
        if (scheme == UrlChecker.SCHEME) {
            executeScript(webView, uri)
            return true
        }
        if (webView.commonWebViewListener?.onExecuteUnKnownScheme(webView, uri) == true) {
            return true
        }
        try {
            webView.context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            ToastLogUtils.warn(TAG, "no app for $uri")
        }
        return true
    }

    /** Runs a page's bridge call; true when something took it. */
    fun executeScript(webView: CommonWebView, uri: Uri): Boolean {
        val activity = webView.getActivity() ?: return false
        ToastLogUtils.debug(TAG, "bridge call: $uri")
        val protocol = UrlChecker.createProtocol(activity, webView, uri)
        if (protocol != null) {
            if (protocol.isNeedProcessInterval()) {
                val key = "${uri.scheme}://${uri.host}"
                val now = SystemClock.uptimeMillis()
                val last = lastRun[key]
                if (last != null && now - last < PROCESS_INTERVAL_MS) {
                    return true
                }
                lastRun[key] = now
            }
            return protocol.execute()
        }
        for (provider in GlobalConfig.all()) {
            if (provider.matches(webView, uri)) {
                return provider.execute(activity, webView, uri)
            }
        }
        return webView.commonWebViewListener?.onInterruptExecuteScript(webView, uri) ?: false
    }

    /** Gives the page its init values (`MTJs.initParams`) unless the host does it itself. */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        val webView = commonWebView ?: return
        if (webView.commonWebViewListener?.onInterruptInitJavaScript(webView) == true) {
            return
        }
        val params = HashMap<String, Any?>()
        webView.extraJsInitParams?.let { params.putAll(it) }
        webView.newExtraJsInitParams?.let { params.putAll(it) }
        webView.extraData?.let { params["extraData"] = it }
        webView.newExtraData?.let { params["extraData"] = it }
        if (params.isNotEmpty()) {
            webView.executeJavascript("window.MTJs=window.MTJs||{};MTJs.initParams=" + Gson().toJson(params) + ";")
        }
    }

    /** Serves `/local_media?video=PATH` (the preview link a page gets from previewVideo) for the web view's own files. */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val uri = request?.url ?: return null
        if (uri.path == "/local_media") {
            val path = uri.getQueryParameter("video") ?: return null
            val file = File(path)
            if (file.isFile && FileCacheManager.contains(path)) {
                val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "video/mp4"
                return WebResourceResponse(mime, null, FileInputStream(file))
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    companion object {
        private const val TAG = "CommonWebViewClient"
        private const val PROCESS_INTERVAL_MS = 500L
        private val PAGE_SCHEMES = setOf("http", "https", "file", "about", "data", "javascript", "blob")
    }
}
