/*
 * Shows a page in a bound WebView, taking the initial title and the url from the launching
 * intent's "title" and "url" extras. Back steps through the WebView's history before leaving,
 * while close always finishes. The activity forwards pause, resume and destroy to the WebView.
 */
package com.talralor.snappass.ui.privacy

import android.view.WindowManager
import android.webkit.WebView
import com.talralor.snappass.R
import com.talralor.snappass.base.BaseBindingActivity
import com.talralor.snappass.databinding.ActivityPrivacyBinding
import lib.shared.webview.client.CommonWebChromeClient

class PrivacyActivity : BaseBindingActivity<ActivityPrivacyBinding>() {

    override fun initView() {
        // Clears the translucent status flag, in line with isStatusBarTranslucent returning false.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        mBinding.webView.run {
            webChromeClient = object : CommonWebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // Replaces the title set from the intent extra once the loaded page reports
                    // its own, since loading starts only after that extra is shown.
                    mBinding.title.text = title
                }
            }
            webViewClient = PrivacyWebViewClient()
            setCommonWebViewListener(PrivacyWebViewListener())
        }
        mBinding.back.setOnClickListener {
            onBackPressed()
        }
        mBinding.close.setOnClickListener {
            finish()
        }

        mBinding.title.text = intent.getStringExtra("title")
        mBinding.webView.loadRedirectUrl(intent.getStringExtra("url"))
    }

    override fun isStatusBarTranslucent() = false

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    /**
     * Pops one page of web history per press and falls through to the default behaviour only when
     * there is nothing to go back to.
     */
    override fun onBackPressed() {
        if (mBinding.webView.canGoBack()) {
            mBinding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy runs and must not be touched afterwards.
        mBinding.webView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mBinding.webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mBinding.webView.onResume()
    }
}
