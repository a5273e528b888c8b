package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/** The account server's web pages (login protection, captcha): shows host + path + params. */
class AccountSdkWebViewActivity : BaseAccountSdkActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewClient()
        setContentView(web)
        web.loadUrl(intent.getStringExtra("url") ?: return finish())
    }

    companion object {
        /** Opens [url] for a result ([requestCode]). */
        @JvmStatic
        fun startWebView(activity: Activity, url: String?, extra: String?, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, AccountSdkWebViewActivity::class.java).putExtra("url", url), requestCode)
        }

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, host: String?, path: String?, params: String? = null) {
            val intent = Intent(context, AccountSdkWebViewActivity::class.java)
                .putExtra("url", (host ?: "").trimEnd('/') + (path ?: "") + (params ?: ""))
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
