/*
 * Supplies the CommonWebViewListener that PrivacyActivity registers on its web view. Each of its
 * four callbacks returns false for any unknown-scheme, download, script or JavaScript-init event
 * it receives.
 */
package com.talralor.snappass.ui.privacy

import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import lib.shared.webview.listener.CommonWebViewListener

class PrivacyWebViewListener : CommonWebViewListener {
    override fun onExecuteUnKnownScheme(commonWebView: CommonWebView, uri: Uri): Boolean {
        return false
    }

    override fun onInterruptDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ): Boolean {
        return false
    }

    override fun onInterruptExecuteScript(commonWebView: CommonWebView, uri: Uri): Boolean {
        return false
    }

    override fun onInterruptInitJavaScript(commonWebView: CommonWebView): Boolean {
        return false
    }

}
