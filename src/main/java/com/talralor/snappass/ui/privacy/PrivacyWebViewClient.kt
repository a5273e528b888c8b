/*
 * Extends CommonWebViewClient for the privacy screen; both overrides only delegate to the base
 * class, so behaviour is that of CommonWebViewClient.
 */
package com.talralor.snappass.ui.privacy

import android.webkit.WebView
import lib.shared.webview.client.CommonWebViewClient

class PrivacyWebViewClient : CommonWebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }

}
