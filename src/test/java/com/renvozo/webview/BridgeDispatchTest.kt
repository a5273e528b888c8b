/*
 * Checks how CommonWebView's client routes script calls, using WebPage to feed in the URL a page
 * script would send and read back the reply. A host the view doesn't handle goes to the app's
 * CommonWebViewListener, and isSupported answers for built-in, registered and app commands. https
 * links are left to load, while other schemes are taken over. Basic mode makes the listed calls
 * answer 401001, and accountLogin uses the handler in LoginSchemeRegistry or answers 403. Basic
 * mode and the registry are static, so the tests reset them after use.
 */
package com.renvozo.webview

import android.app.Activity
import android.net.Uri
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import lib.shared.webview.listener.CommonWebViewListener
import org.junit.After
import web.bridge.core.extension.account.LoginCallback
import web.bridge.core.extension.account.LoginSchemeHandler
import web.bridge.core.extension.account.LoginSchemeRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BridgeDispatchTest {

    @After
    fun tearDown() {
        // Basic mode is static on CommonWebView, so it is switched off after each test to keep it
        // from carrying into the next one.
        CommonWebView.setBasicMode(false)
    }

    @Test
    fun callsTheAppDoesNotKnowGoToItsListenerAndIsSupportedFollowsTheSameOrder() {
        val page = WebPage()
        val appCalls = mutableListOf<Uri>()
        page.webView.setCommonWebViewListener(object : CommonWebViewListener {
            override fun onInterruptExecuteScript(commonWebView: CommonWebView, uri: Uri): Boolean {
                appCalls.add(uri); return true
            }
            // Only showLoading is reported as supported by the app, which is what the isSupported
            // check for the app's command relies on.
            override fun isScriptSupport(commonWebView: CommonWebView, uri: Uri): Boolean = uri.host == "showLoading"
        })
        // The listener claims the call and sends nothing back, so no reply script appears and call
        // returns null once its 200 ms wait runs out.
        assertNull(page.call("showLoading", "{\"showLoadingView\":true}", waitMs = 200))
        assertEquals("showLoading", appCalls.single().host)

        // Asks isSupported about one mtcommand host; the !! fails the test if no reply arrives
        // within the default five seconds.
        fun supported(host: String) =
            page.call("isSupported", "{\"protocol\":\"mtcommand\",\"pathname\":\"$host\"}")!!.get("supported").asBoolean
        assertTrue(supported("setValue"))        // built-in protocol
        assertTrue(supported("deepLink"))        // registered older command
        assertTrue(supported("showLoading"))     // the app's command
        assertFalse(supported("noSuchCall"))
    }

    @Test
    fun pageLinksLoadAndOtherSchemesAreHandedOn() {
        val page = WebPage()
        // false lets the web view load the https page itself, while true for the market: URL means
        // the client took it over.
        @Suppress("DEPRECATION")
        assertFalse(page.webView.commonWebViewClient.shouldOverrideUrlLoading(page.webView, "https://example.org/a"))
        @Suppress("DEPRECATION")
        assertTrue(page.webView.commonWebViewClient.shouldOverrideUrlLoading(page.webView, "market://details?id=x"))
    }

    @Test
    fun privacyGateAnswers401001WhileBasicMode() {
        val page = WebPage()
        CommonWebView.setBasicMode(true)
        // Each listed call is refused the same way in basic mode, whatever its params, and the
        // host is passed as the assertion message so a failure names it.
        for (host in listOf("compressImage", "getImageInfo", "compressVideo", "getVideoInfo", "accountLogin")) {
            val reply = page.call(host, "{\"src\":\"/nothing\"}")!!
            assertEquals(host, 401001, reply.code)
        }
    }

    @Test
    fun accountLoginGoesToTheRegisteredSignInElse403() {
        val page = WebPage()
        // With no handler registered, accountLogin answers 403.
        LoginSchemeRegistry.register(null)
        assertEquals(403, page.call("accountLogin", "mtcommand://login")!!.code)
        // The two accountLogin calls are a second apart on the main looper's clock.
        page.later()
        LoginSchemeRegistry.register(object : LoginSchemeHandler {
            override fun login(activity: Activity, scheme: String, callback: LoginCallback) {
                // The handler answers at once with code 0 and a data map, and the uid in that map
                // is expected in the reply.
                callback.onResult(0, "ok", mapOf("uid" to "42", "scheme" to scheme))
            }
        })
        val reply = page.call("accountLogin", "mtcommand://login")!!
        // The registry is cleared before the assertions, so a failing assertion cannot leave this
        // handler registered for later tests.
        LoginSchemeRegistry.register(null)
        assertEquals(0, reply.code)
        assertEquals("42", reply.get("uid").asString)
    }
}
