/*
 * Shows or hides the loading overlay of the hosting web screen when the page asks for it.
 * handleRequest asks the base command to read the request parameters into Model. The callback then
 * applies them to the activity's loading controller, but only when the activity is still alive and
 * is a SnapPassWebViewActivity. Image and text are set only when the overlay is being shown.
 */
package com.talralor.snappass.jsbridge.javascrip

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import com.talralor.snappass.ui.webview.SnapPassWebViewActivity
import sdk.common.web.bridge.command.BaseCommand
import java.lang.ref.WeakReference

class ShowLoadingCommand(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommand(activity, webView, uri) {

    private val wRef = WeakReference(webView)

    override fun handleRequest() {
        requestParams(ShowLoadingCallback(Model::class.java))
    }

    private inner class ShowLoadingCallback(cl: Class<Model>) : ParamsCallback<Model>(cl) {
        override fun onReceiveValue(value: Model?) {
            // If the parameters yield no model, the request is ignored and the overlay stays as it
            // is.
            if (value == null) return
            activity.let {
                // A missing or destroyed activity is skipped, so no view change reaches a screen
                // that has been torn down.
                if (it != null && !it.isDestroyed) {
                    if (it is SnapPassWebViewActivity) {
                        it.loadingController()
                            .setLoadingVisible(value.showLoadingView)
                        it.loadingController().setLoadingVisible(value.showLoadingView)
                        // When hiding, only visibility changes; image and text are applied only
                        // together with showing.
                        if (value.showLoadingView) {
                            it.loadingController().setLoadingImage(value.showLoadingImage)
                            it.loadingController().setLoadingText(value.showLoadingText)

                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the page's parameters for this request; showLoadingView defaults to false when the
     * page leaves it out.
     */
    class Model : UnProguard {
        var showLoadingView = false
        var showLoadingImage: String? = null
        var showLoadingText: String? = null
    }
}
