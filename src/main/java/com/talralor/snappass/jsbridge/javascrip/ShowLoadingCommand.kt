package com.talralor.snappass.jsbridge.javascrip

import android.app.Activity
import android.net.Uri
import base.sdk.web.script.ScriptBase
import base.sdk.webkit.bridge.command.BaseScriptCommand
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import com.talralor.snappass.ui.webview.SnapPassWebViewActivity
import java.lang.ref.WeakReference

/**
 * Lets the page show or hide the loading view of a SnapPassWebViewActivity. No callback is sent
 * back to the page.
 */
class ShowLoadingCommand(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseScriptCommand(activity, webView, uri) {

    private val wRef = WeakReference(webView)

    override fun execute() {
        requestParams(ShowLoadingCallback(Model::class.java))
    }

    private inner class ShowLoadingCallback(cl: Class<Model>) : ScriptBase.ParamsCallback<Model>(cl) {
        override fun onReceiveValue(value: Model) {
            hostActivity.let {
                // A missing or destroyed host, or a host of another type, makes the call do
                // nothing.
                if (it != null && !it.isDestroyed) {
                    if (it is SnapPassWebViewActivity) {
                        it.loadingController()
                            .setLoadingVisible(value.showLoadingView)
                        it.loadingController().setLoadingVisible(value.showLoadingView)
                        // Image and text are set only when showing. Hiding leaves the last image
                        // and text in place.
                        if (value.showLoadingView) {
                            it.loadingController().setLoadingImage(value.showLoadingImage)
                            it.loadingController().setLoadingText(value.showLoadingText)

                        }
                    }
                }
            }
        }
    }

    class Model : UnProguard {
        var showLoadingView = false
        var showLoadingImage: String? = null
        var showLoadingText: String? = null
    }
}
