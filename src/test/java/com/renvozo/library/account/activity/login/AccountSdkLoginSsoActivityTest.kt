/*
 * Tests SSO login, where the app logs in with an account that a sibling app already logged in with
 * on the device. siblingLogsIn switches the SDK to the sibling client, logs a number in by SMS,
 * publishes the token on SiblingAppChannel and switches back to client-a. Every later step reads
 * that shared login. setUp and tearDown clear the channel and SsoUserCache so one test's sibling
 * login cannot show up in another. Each path needs the policy and then a consent tap before the
 * user counts as logged in.
 */
package com.renvozo.library.account.activity.login

import account.login.router.LoginRouter
import account.login.router.SsoUserCache
import account.session.AccountSessionManager
import account.session.AccountUserHolder
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.activity.screen.fragment.ScreenSsoFragment
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.LoginSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.account.SiblingAppChannel
import standin.server.AccountApi
import standin.server.StandInServer
import start.Host
import java.io.File

/** SSO: login with the account another app of the same account server is logged in with on this device. */
@RunWith(RobolectricTestRunner::class)
class AccountSdkLoginSsoActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandInServer.start()
        SiblingAppChannel.clear()
        SsoUserCache.setUsers(null)
        AccountSessionManager.resetLoginBeanCache()
    }

    @After
    fun tearDown() {
        SiblingAppChannel.clear()
        SsoUserCache.setUsers(null)
        Host.resetClickThrottle()
    }

    /** The notes app (a client the server lists for SSO) logs in by SMS and shares its login; gives its token. */
    private fun siblingLogsIn(phone: String): String {
        // Init sets which client the following calls act as, so the SMS login below is made as
        // sibling-notes.
        AccountSdk.init("sibling-notes", "secret-n", "https://account.invalid/")
        val token = runBlocking {
            val bean = AccountSdkVerifyPhoneDataBean().apply { phoneCC = "86"; phoneNum = phone; type = "login" }
            val model = AccountLoginModel(app)
            assertTrue(model.requestLoginSmsVerify(SceneType.FULL_SCREEN, bean, null).isSuccess)
            // The access token from the login result is what gets published. Either !! throws if
            // the login returned no data or no token.
            model.smsLogin(bean, AccountApi.lastCode("86", phone), null, SceneType.FULL_SCREEN, false).data!!.access_token!!
        }
        SiblingAppChannel.publish("com.example.notes", "sibling-notes", token)
        // Switched back before any page opens, so the test app runs as client-a and the sibling's
        // account is foreign to it.
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
        return token
    }

    private fun home() = Host(File("target/test-shots")).home()

    @Test
    fun fromTheHomeTheOtherAppsAccountLogsInAfterPolicyAndConsent() {
        siblingLogsIn("13750000011")
        val host = home()
        assertTrue(host.press("SnapPass"))
        // the router fetched the other app's login: the recent page offers it
        assertTrue(host.waitFor { host.top() is AccountSdkLoginRecentActivity })
        assertTrue(host.press("Notes"))
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { host.find("tv_agree") != null })
        assertFalse(AccountSdk.isLogin())
        assertTrue(host.press("tv_agree"))
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        assertEquals("13750000011", AccountUserHolder.getCurrentUser()?.phone)
    }

    @Test
    fun halfScreenSsoPageLogsInAndItsSwitchOpensAnotherWay() {
        siblingLogsIn("13750000012")
        // Loads the sibling logins first, because LoginRouter.startSsoLogin opens the SSO page
        // directly and skips the home's router.
        runBlocking { AccountSdkLoginSsoUtil.requestSsoLoginData(app) }
        val host = home()
        LoginRouter.startSsoLogin(host.top()!!, LoginSession(LoginBuilder(UI.HALF_SCREEN)))
        host.settle()
        val screen = host.top() as AccountSdkLoginScreenActivity
        assertTrue(screen.supportFragmentManager.fragments.any { it is ScreenSsoFragment })
        assertTrue(host.press("login_button"))
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { host.find("tv_agree") != null })
        assertTrue(host.press("tv_agree"))
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        assertEquals("13750000012", AccountUserHolder.getCurrentUser()?.phone)
    }

    @Test
    fun fullScreenSsoPageRefusesALoginTheOtherAppEnded() {
        val token = siblingLogsIn("13750000013")
        runBlocking { AccountSdkLoginSsoUtil.requestSsoLoginData(app) }
        val host = home()
        LoginRouter.startSsoLogin(host.top()!!, LoginSession(LoginBuilder(UI.FULL_SCREEN)))
        host.settle()
        assertTrue(host.top() is AccountSdkLoginSsoActivity)
        // the other app logs out after this page showed its account
        java.net.URL(System.getProperty("standin.server") + "account/oauth/logout.json?access_token=$token").readBytes()
        assertTrue(host.press("btn_login_sso"))
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast()?.contains("login has ended") == true })
        assertFalse(AccountSdk.isLogin())
        // switch goes back to the login the router chooses: the recent page still lists that app
        assertTrue(host.press("tv_login_switch"))
        // The sibling's login is still cached, so switching routes back to the recent page that
        // lists it.
        assertTrue(host.waitFor { host.top() is AccountSdkLoginRecentActivity })
    }
}
