package sdk.mobile.library.account.scheme

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import org.json.JSONObject

/**
 * One command of the account web page (mtcommand://HOST?handler=CODE&params=JSON): [prepare]
 * reads the call, [execute] does it, through the [Listener] (the page's fragment) where the page
 * itself must act.
 */
abstract class SchemeProcessor {
    private var listenerRef: Listener? = null

    val listener: Listener? get() = listenerRef

    /** The page's callback code for the answer. */
    var handler: String = ""
        private set

    /** The call's parameters (an empty object when it has none or they don't parse). */
    var params: JSONObject = JSONObject()
        private set

    fun setListener(listener: Listener?) {
        listenerRef = listener
    }

    fun prepare(uri: Uri) {
        handler = uri.getQueryParameter("handler").orEmpty()
        params = try {
            JSONObject(uri.getQueryParameter("params") ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
    }

    abstract fun execute(uri: Uri, activity: Activity?, webView: WebView?)

    fun finish(uri: Uri) {
        handler = ""
        params = JSONObject()
    }

    /** What a page's command may ask of the page's host. */
    interface Listener {
        fun onGoogleResult(resultCode: Int)
        fun onHuaweiResult(resultCode: Int)
        fun onWechatResult(resultCode: Int)
        fun onSinaResult(resultCode: Int)
        fun onFacebookResult(resultCode: Int)
        fun onQqResult(resultCode: Int)
        fun initYySdk(appId: Int)
        fun onReLogin()
        fun onCloseRequested()
        fun startNextIntent(nextIntent: Intent)
        fun onBackPressedFallback()
        fun startMobileCodeSelect(jsFunc: String)
        fun showDatePicker(dateInfo: String?)
        fun hideLoading()
        fun onPageFinished(view: WebView, url: String)
        fun onPageUrlChanged(view: WebView, url: String)
        fun onPageReady()
        fun onJsCallback(jsFunc: String, result: String, jsonData: String)
        fun onLoginSuccess()
        fun setTitle(title: String)
        fun markFinishOnExit()
    }
}
