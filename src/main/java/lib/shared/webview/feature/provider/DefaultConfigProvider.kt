package lib.shared.webview.feature.provider

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import lib.shared.webview.feature.GlobalConfig
import lib.shared.webview.feature.UrlChecker

/** The bridge's older commands (com.renvozo.mtcpweb), by host. */
class DefaultConfigProvider : GlobalConfig.ConfigProvider {

    private val commands: Map<String, (Activity, CommonWebView, Uri) -> Unit> = mapOf(
    )

    override fun matches(webView: CommonWebView, uri: Uri): Boolean =
        uri.scheme == UrlChecker.SCHEME && commands.containsKey(uri.host)

    override fun execute(activity: Activity, webView: CommonWebView, uri: Uri): Boolean {
        val command = commands[uri.host] ?: return false
        command(activity, webView, uri)
        return true
    }
}
