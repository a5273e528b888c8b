/*
 * Tests Google sign-in from the SMS page's more menu and from the half-screen platform page.
 * googleAccountOnDevice adds a com.google account to Robolectric's AccountManager shadow, and the
 * sign-in uses it as the device's Google account; with none, the test ends logged out on the SMS
 * page. consentForAnAccountAnotherAppMade first registers the account through client-b on the
 * server's token endpoint, so signing in as client-a asks for consent. It returns the Host with
 * the consent view showing.
 */
package com.renvozo.library.account.activity.login

import account.login.router.LoginRouter
import account.session.AccountSessionManager
import account.session.AccountUserHolder
import android.accounts.Account
import android.accounts.AccountManager
import android.util.Base64
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.activity.screen.fragment.PlatformLoginDialogFragment
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import start.Host
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Third-party sign-in (Google), from the login pages' platform rows and the platform page. */
@RunWith(RobolectricTestRunner::class)
class AccountSdkPlatformLoginActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandInServer.start()
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
        AccountSessionManager.resetLoginBeanCache()
    }

    @After
    fun tearDown() = Host.resetClickThrottle()

    private fun googleAccountOnDevice(name: String) =
        shadowOf(AccountManager.get(app)).addAccount(Account(name, "com.google"))

    private fun home() = Host(File("target/test-shots")).home()

    @Test
    fun googleFromTheSmsPagesRowRegistersTheDevicesAccount() {
        // Added before the home opens, so the sign-in below finds it.
        googleAccountOnDevice("ann@example.com")
        val host = home()
        assertTrue(host.press("SnapPass"))
        assertTrue(host.waitFor { host.top() is AccountSdkLoginSmsActivity })
        assertTrue(host.press("btn_more"))
        assertTrue(host.press("Log in with another account"))
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        // The Google account name becomes the user's screen_name; no phone is involved.
        assertEquals("ann@example.com", AccountUserHolder.getCurrentUser()?.screen_name)
    }

    @Test
    fun withoutAGoogleAccountOnTheDeviceTheSignInEndsLoggedOut() {
        val host = home()
        assertTrue(host.press("SnapPass"))
        assertTrue(host.waitFor { host.top() is AccountSdkLoginSmsActivity })
        assertTrue(host.press("btn_more"))
        assertTrue(host.press("Log in with another account"))
        assertTrue(host.press("Agree"))
        // A fixed 2 s settle rather than a wait, since the expected outcome is that nothing
        // changes.
        host.settle(2000)
        assertFalse(AccountSdk.isLogin())
        assertTrue(host.top() is AccountSdkLoginSmsActivity)
    }

    @Test
    fun halfScreenPlatformPageAsksConsentForAnAccountAnotherAppMade() {
        val host = consentForAnAccountAnotherAppMade("bob@example.com")
        assertTrue(host.press("tv_agree"))
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        assertEquals("bob@example.com", AccountUserHolder.getCurrentUser()?.screen_name)
    }

    @Test
    fun theConsentClosesWhenTheDeviceTurns() {
        val host = consentForAnAccountAnotherAppMade("dan@example.com")
        // After recreation the consent view is gone and the user is still logged out: the consent
        // does not survive the configuration change.
        host.recreate()
        assertNull(host.find("tv_agree"))
        assertFalse(AccountSdk.isLogin())
    }

    /** The half-screen platform page's sign-in with a Google account another app registered, up to its consent. */
    private fun consentForAnAccountAnotherAppMade(name: String): Host {
        // another app of the account server registered this Google account
        val token = Base64.encodeToString("google:$name".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        val conn = URL(System.getProperty("standin.server") + "account/oauth/access_token.json").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write("client_id=client-b&grant_type=external_account&platform=google&external_token=$token".toByteArray()) }
        // The registration counts as done only if the reply contains code 0; the raw text is
        // searched rather than parsed.
        assertTrue(conn.inputStream.readBytes().toString(Charsets.UTF_8).contains("\"code\":0"))

        googleAccountOnDevice(name)
        val host = home()
        // The default half-screen login is expected to open the screen activity hosting
        // PlatformLoginDialogFragment.
        LoginRouter.startDefaultLogin(host.top()!!, LoginSession(LoginBuilder(UI.HALF_SCREEN)), null)
        host.settle()
        val screen = host.top() as AccountSdkLoginScreenActivity
        assertTrue(screen.supportFragmentManager.fragments.any { it is PlatformLoginDialogFragment })
        assertTrue(host.press("Log in with another account"))
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { host.find("tv_agree") != null })
        // At the consent view the user is not yet logged in. Each caller then either agrees or
        // recreates the activity.
        assertFalse(AccountSdk.isLogin())
        return host
    }
}
