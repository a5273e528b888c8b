package com.talralor.snappass.ui.webview

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.renvozo.idcamera.js.OpenCameraCommand
import com.renvozo.webview.core.CommonWebView
import com.talralor.snappass.jsbridge.javascrip.ShowLoadingCommand
import com.talralor.snappass.jsbridge.javascrip.SubResultCommand
import com.talralor.snappass.jsbridge.javascrip.SubscribeCommand
import com.talralor.snappass.jsbridge.javascrip.ToPayCommand
import com.talralor.snappass.jsbridge.javascrip.XhsShareCommand
import lib.shared.webview.feature.UrlChecker
import lib.shared.webview.listener.CommonWebViewListener
import lib.shared.webview.listener.MTCommandScriptListener
import sdk.common.web.bridge.command.BaseCommand

/**
 * The app's own page commands (mtcommand://HOST?handler=..&params=..) in its web page container
 * (SnapPassWebViewActivity), by host; they are made for the page's fragment. A command that started an activity gets its result.
 */
class SnapPassWebViewListener(private val fragment: Fragment) : CommonWebViewListener {

    private val commands: Map<String, (CommonWebView, Uri) -> BaseCommand> = mapOf(
        "showLoading" to { webView, uri -> ShowLoadingCommand(fragment.requireActivity(), webView, uri) },
        "subResult" to { webView, uri -> SubResultCommand(fragment, webView, uri, listener(webView)) },
        "subscribe" to { webView, uri -> SubscribeCommand(fragment, webView, uri, listener(webView)) },
        "toPay" to { webView, uri -> ToPayCommand(fragment, webView, uri, listener(webView)) },
        "xhsShare" to { webView, uri -> XhsShareCommand(fragment, webView, uri, listener(webView)) },
        "openCamera" to { webView, uri -> OpenCameraCommand(fragment.requireActivity(), webView, uri) },
    )

    /** The commands that ran, for the results of the activities they started. */
    private val running = ArrayList<BaseCommand>()

    private fun listener(webView: CommonWebView) =
        webView.mtCommandScriptListener ?: MTCommandScriptListener.DEFAULT

    override fun isScriptSupport(commonWebView: CommonWebView, uri: Uri): Boolean =
        uri.scheme == UrlChecker.SCHEME && commands.containsKey(uri.host)

    override fun onInterruptExecuteScript(commonWebView: CommonWebView, uri: Uri): Boolean {
        if (!isScriptSupport(commonWebView, uri) || fragment.activity == null) return false
        val command = commands.getValue(uri.host!!)(commonWebView, uri)
        running.add(command)
        command.handleRequest()
        return true
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        running.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
