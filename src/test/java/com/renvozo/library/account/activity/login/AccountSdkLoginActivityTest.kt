/*
 * Tests one-tap login by carrier number, started from the home screen or through LoginRouter in
 * half screen. sim() sets the SIM operator and line number on Robolectric's TelephonyManager
 * shadow, which the one-tap flow reads; a null number makes the token step fail. setUp starts
 * StandInServer, initializes the SDK as client-a and clears the cached login bean. The half-screen
 * test switches to client-b just long enough to register a number, then back to client-a, so a
 * consent page appears.
 */
package com.renvozo.library.account.activity.login

import account.login.router.LoginRouter
import account.session.AccountSessionManager
import android.content.Context
import android.telephony.TelephonyManager
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.AccountApi
import standin.server.StandInServer
import start.Host
import java.io.File

/** One-tap login by the carrier's number, from the home screen's account click. */
@RunWith(RobolectricTestRunner::class)
class AccountSdkLoginActivityTest {
    /**
     * A getter, so each use fetches the application of the Robolectric test that is currently
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandInServer.start()
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
        AccountSessionManager.resetLoginBeanCache()
    }

    @After
    fun tearDown() = Host.resetClickThrottle()

    private fun sim(number: String?) {
        val tm = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        tm.setSimOperator("46000")
        tm.setLine1Number(number)
    }

    private fun home() = Host(File("target/test-shots")).home()

    @Test
    fun oneTapFromTheHomeRegistersTheSimNumberAfterThePolicy() {
        sim("+8613750000001")
        val host = home()
        assertTrue(host.press("SnapPass"))
        assertTrue(host.waitFor { host.top() is AccountSdkLoginActivity })
        assertTrue(host.press("btn_login_quick"))
        // the policy comes first
        assertFalse(AccountSdk.isLogin())
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        assertTrue(host.waitFor { host.top() !is AccountSdkLoginActivity })
        // The SIM gave +8613750000001, but the stored phone is 13750000001, without the +86
        // country code.
        assertEquals("13750000001", account.session.AccountUserHolder.getCurrentUser()?.phone)
    }

    @Test
    fun withoutASimNumberTheTokenFailsAndTheOtherPhoneGoesToSms() {
        sim(null)
        val host = home()
        assertTrue(host.press("SnapPass"))
        assertTrue(host.waitFor { host.top() is AccountSdkLoginActivity })
        assertTrue(host.press("btn_login_quick"))
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "One-tap login failed, please try again" })
        assertFalse(AccountSdk.isLogin())
        // The page stays open after the failed token, so its other-phone button is still there and
        // leads to SMS login.
        assertTrue(host.press("btn_login_phone"))
        assertTrue(host.top() is AccountSdkLoginSmsActivity)
    }

    @Test
    fun halfScreenOneTapAsksConsentForAnAccountAnotherAppMade() {
        // the number was registered by another app of the same account server
        AccountSdk.init("client-b", "secret-b", "https://account.invalid/")
        // Logs 13750000002 in by SMS as client-b, using the code the server last sent for that
        // number. The account then exists, made by a different client.
        runBlocking {
            val bean = AccountSdkVerifyPhoneDataBean().apply { phoneCC = "86"; phoneNum = "13750000002"; type = "login" }
            val model = AccountLoginModel(app)
            assertTrue(model.requestLoginSmsVerify(SceneType.FULL_SCREEN, bean, null).isSuccess)
            assertTrue(model.smsLogin(bean, AccountApi.lastCode("86", "13750000002"), null, SceneType.FULL_SCREEN, false).isSuccess)
        }
        // Back to client-a before any page opens, so the SIM's number belongs to an account
        // another client created.
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
        sim("13750000002")
        val host = home()
        // Half-screen login goes to the screen activity hosting a QuickLoginFragment instead of
        // the full-screen one-tap page.
        LoginRouter.startLoginFromBuilder(host.top()!!, LoginBuilder(UI.HALF_SCREEN))
        assertTrue(host.waitFor { host.top() is AccountSdkLoginScreenActivity })
        val screen = host.top() as AccountSdkLoginScreenActivity
        assertTrue(screen.supportFragmentManager.fragments.any { it is QuickLoginFragment })
        assertTrue(host.press("btn_login_quick"))
        assertTrue(host.press("Agree"))
        // refusing the consent leaves the user logged out
        assertTrue(host.waitFor { host.find("tv_refuse") != null })
        assertTrue(host.press("tv_refuse"))
        assertFalse(AccountSdk.isLogin())
        // Sleeps past the one-second tap throttle. Without it, this second tap on btn_login_quick
        // would be ignored.
        Thread.sleep(1100) // the login button ignores a second tap within a second
        assertTrue(host.press("btn_login_quick"))
        assertTrue(host.waitFor { host.find("tv_agree") != null })
        assertTrue(host.press("tv_agree"))
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        assertEquals("13750000002", account.session.AccountUserHolder.getCurrentUser()?.phone)
    }
}
