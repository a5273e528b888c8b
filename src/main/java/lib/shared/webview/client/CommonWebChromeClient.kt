/*
 * Lets a page's file input open a system picker through the web view's activity, then hands the
 * chosen files back to the page. setCommonWebView must be called first, because without a view
 * that has an activity, onShowFileChooser returns false. onShowFileChooser keeps the page's
 * callback and starts the picker. The host must then pass its activity results to
 * onActivityResult, which answers that callback once and clears it.
 */
package lib.shared.webview.client

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.renvozo.webview.core.CommonWebView

/** The web view's chrome client: a page's file input opens the system picker. */
open class CommonWebChromeClient : WebChromeClient() {

    var commonWebView: CommonWebView? = null
        private set

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun setCommonWebView(webView: CommonWebView) {
        commonWebView = webView
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Returning false tells the web view that this client will not answer the request.
        val activity = commonWebView?.getActivity() ?: return false
        // A chooser that is still pending is answered with null first, so it is not left waiting.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        val intent = fileChooserParams?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        return try {
            activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER)
            true
        } catch (e: ActivityNotFoundException) {
            // When no app can pick, the callback is dropped and false is returned.
            this.filePathCallback = null
            false
        }
    }

    /** The host passes its activity results here (CommonWebView.dispatchActivityResult). */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) return
        val callback = filePathCallback ?: return
        filePathCallback = null
        // A cancelled or failed pick answers the page with null.
        callback.onReceiveValue(if (resultCode == Activity.RESULT_OK) FileChooserParams.parseResult(resultCode, data) else null)
    }

    companion object {
        const val REQUEST_CODE_FILE_CHOOSER = 0x2B8
    }
}
