package lib.shared.webview.listener

import android.net.Uri
import com.renvozo.webview.core.CommonWebView

/** The host's hooks into a web view: downloads, bridge calls the app handles itself, init script. */
interface CommonWebViewListener {
    /** A link whose scheme is neither a page nor the bridge; true when the host opened it. */
    fun onExecuteUnKnownScheme(commonWebView: CommonWebView, uri: Uri): Boolean = false

    fun onInterruptDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ): Boolean = false

    /** A bridge call no built-in protocol took; true when the app ran it as its own command. */
    fun onInterruptExecuteScript(commonWebView: CommonWebView, uri: Uri): Boolean = false

    /** True when the host injects the page's init script itself. */
    fun onInterruptInitJavaScript(commonWebView: CommonWebView): Boolean = false

    /** Whether the app has a command for this bridge call. */
    fun isScriptSupport(commonWebView: CommonWebView, uri: Uri): Boolean = false
}
