package com.renvozo.library.account.fragment

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.Toast
import com.renvozo.library.account.activity.AccountSdkExtra
import com.renvozo.library.account.widget.AccountSdkWebView
import com.renvozo.webview.core.CommonWebView
import lib.shared.webview.client.CommonWebViewClient
import lib.shared.webview.listener.CommonWebViewListener
import sdk.mobile.library.account.scheme.SchemeProcessor

/**
 * Base of the account web page: the web view with the app's bridge, the page's options
 * ([extra]) and init data, back within the page, and the page's own commands: a bridge call
 * (mtcommand://) that no built-in command takes goes to [processCommandUrl].
 */
abstract class AbstractAccountSdkWebViewFragment : AccountSdkBaseFragment() {
    @JvmField var webView: AccountSdkWebView? = null
    @JvmField var extra: AccountSdkExtra = AccountSdkExtra()
    @JvmField var mIsReLogin = false
    @JvmField var finishOnExit = false
    /** Where the camera command asked the camera to write its shot. */
    @JvmField var cameraPicPath: String? = null
    private var jsData: Map<String, String>? = null

    abstract fun processCommandUrl(progressUrlJS: String): Boolean

    abstract fun getCommandName(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getParcelable<AccountSdkExtra>(AccountSdkExtra::class.java.simpleName)?.let { extra = it }
    }

    fun setupWebView(view: AccountSdkWebView) {
        webView = view
        view.setActivity(activity)
        view.setCommonWebViewListener(object : CommonWebViewListener {
            override fun onInterruptExecuteScript(commonWebView: CommonWebView, uri: Uri): Boolean =
                uri.scheme == getCommandName() && processCommandUrl(uri.toString())
        })
        val listener = this as? SchemeProcessor.Listener
        view.webViewClient = object : CommonWebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (view != null) listener?.onPageFinished(view, url.orEmpty())
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                if (view != null) listener?.onPageUrlChanged(view, url.orEmpty())
            }
        }
    }

    /** The values the page finds in its init data (MTJs.initParams) once it has loaded. */
    fun setJsData(data: Map<String, String>?) {
        jsData = data
    }

    fun loadUrl(url: String?) {
        val view = webView ?: return
        if (url.isNullOrEmpty()) return
        view.loadUrlWithNewExtraJsParams(url, HashMap<String, Any>(jsData.orEmpty()))
    }

    open fun canGoBack(): Boolean = webView?.canGoBack() == true

    /** Goes back a page within the web view; false when there is none to go back to. */
    fun onBack(): Boolean {
        if (!canGoBack()) return false
        webView?.goBack()
        return true
    }

    fun showToast(res: Int) {
        context?.let { Toast.makeText(it, res, Toast.LENGTH_SHORT).show() }
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
