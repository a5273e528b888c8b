/*
 * Serves the older bridge commands as a GlobalConfig provider. matches accepts a bridge-scheme
 * link whose host is in the command table. execute builds a new command for that host and runs its
 * request.
 */
package lib.shared.webview.feature.provider

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.mtcpweb.jsbridge.command.CompressImageCommand
import com.renvozo.mtcpweb.jsbridge.command.DeepLinkCommand
import com.renvozo.mtcpweb.jsbridge.command.GetGooglePriceCommand
import com.renvozo.mtcpweb.jsbridge.command.PageEventCommand
import com.renvozo.mtcpweb.jsbridge.command.SaveBase64ToGalleryCommand
import lib.shared.webview.feature.GlobalConfig
import lib.shared.webview.feature.UrlChecker
import sdk.common.web.bridge.PageEventListener
import sdk.common.web.bridge.command.BaseCommand

/** The bridge's older commands (com.renvozo.mtcpweb), by host. */
class DefaultConfigProvider : GlobalConfig.ConfigProvider {

    /**
     * Each entry builds a fresh command for each call from the activity, the web view and the
     * link.
     */
    private val commands: Map<String, (Activity, CommonWebView, Uri) -> BaseCommand> = mapOf(
        "compressBase64Image" to ::CompressImageCommand,
        "deepLink" to ::DeepLinkCommand,
        "getGooglePrice" to ::GetGooglePriceCommand,
        "saveBase64ToGallery" to ::SaveBase64ToGalleryCommand,
        // History back goes to the screen when it listens for it, else to the view's history.
        "pageEvent" to { activity, webView, uri ->
            PageEventCommand(activity, webView, uri, activity as? PageEventListener ?: PageEventListener { webView.goBack() })
        },
    )

    /**
     * The scheme is checked too, so a non-bridge link with a matching host is not taken.
     */
    override fun matches(webView: CommonWebView, uri: Uri): Boolean =
        uri.scheme == UrlChecker.SCHEME && commands.containsKey(uri.host)

    override fun execute(activity: Activity, webView: CommonWebView, uri: Uri): Boolean {
        // An unknown host returns false. A known host reports true once handleRequest returns,
        // whatever the command did.
        val command = commands[uri.host] ?: return false
        command(activity, webView, uri).handleRequest()
        return true
    }
}
