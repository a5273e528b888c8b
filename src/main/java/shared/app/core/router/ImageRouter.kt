/*
 * Turns a link into an activity start. The login page address starts the login flow, an mtec web
 * link is unwrapped to its url parameter, http and https open the in-app web page, and anything
 * else becomes a VIEW intent. open reports whether an activity started.
 */
package shared.app.core.router

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import account.login.router.LoginRouter
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.talralor.snappass.ui.webview.SnapPassWebViewActivity
import shared.app.core.net.config.url.UrlConfig
import common.sdk.logging.core.StatsLogger

/**
 * Opens the app's links: web pages (and app links mtec://mtui/web?url=...) in the app's web page
 * container; other links are handed to the system as a VIEW intent.
 */
object ImageRouter {
    val shared: ImageRouter get() = this

    @JvmStatic
    fun launch(context: Context?, url: String?) {
        open(context, url, false)
    }

    fun open(context: Context?, url: String?, newTask: Boolean = false): Boolean {
        if (context == null || TextUtils.isEmpty(url)) return false
        // This is a whole-string comparison, so a login address with any extra query parameters
        // goes to the web page instead.
        if (url == UrlConfig.getLoginAccount()) {
            LoginRouter.startLoginFromBuilder(context, LoginBuilder(UI.FULL_SCREEN))
            return true
        }
        var uri = Uri.parse(url)
        if (uri.scheme == "mtec" && uri.path == "/web") {
            // A wrapper without a url parameter makes open return false, and the unwrapped link is
            // not unwrapped a second time.
            uri = Uri.parse(uri.getQueryParameter("url") ?: return false)
        }
        val intent = if (uri.scheme == "http" || uri.scheme == "https") {
            SnapPassWebViewActivity.intent(context, uri.toString())
        } else {
            Intent(Intent.ACTION_VIEW, uri)
        }
        // Android needs this flag to start an activity from a context that is not an activity;
        // launch and route never set it.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            StatsLogger.e("ImageRouter", "no activity for $url")
            false
        }
    }

    /** The photo-making page for spec [id] with the picked image [uri] ("camera" after a shot). */
    @JvmStatic
    fun route(context: Context, id: Int, uri: String, title: String, source: String, extra: String) {
        // The link's path is /photo, not /web, so open sends it out as a VIEW intent. Its result
        // is ignored.
        val link = Uri.Builder().scheme("mtec").authority("mtui").path("/photo")
            .appendQueryParameter("id", id.toString())
            .appendQueryParameter("uri", uri)
            .appendQueryParameter("title", title)
            .appendQueryParameter("source", source)
            .appendQueryParameter("extra", extra)
            .build()
        open(context, link.toString(), false)
    }
}
