/*
 * Loads a URL in a full-screen WebView. start puts the URL, theme id and JavaScript flag into the
 * intent, and onCreate reads the URL and the flag back to set up the view and load the page.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.renvozo.library.mtsubxml.base.BaseCompatActivity

/** A subscription web page (the bean wallet) shown in a plain web view. */
class SubSimpleWebActivity : BaseCompatActivity() {

    companion object {
        private const val KEY_URL = "key_url"
        private const val KEY_THEME = "key_theme"
        private const val KEY_JS = "key_js"

        @JvmStatic
        fun start(context: Context, themeId: Int, url: String, javaScriptEnabled: Boolean) {
            val intent = Intent(context, SubSimpleWebActivity::class.java)
                .putExtra(KEY_URL, url).putExtra(KEY_THEME, themeId).putExtra(KEY_JS, javaScriptEnabled)
            // A context that is not an activity has no task to join, so without
            // FLAG_ACTIVITY_NEW_TASK startActivity would throw.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // JavaScript stays off unless the caller passed true.
        webView.settings.javaScriptEnabled = intent.getBooleanExtra(KEY_JS, false)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(KEY_URL) ?: "")
    }
}
