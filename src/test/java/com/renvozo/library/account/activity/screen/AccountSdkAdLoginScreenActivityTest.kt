/*
 * Opens the ad half-screen login from the Host's home activity and logs in two ways. The first is
 * by SMS code, with a wrong code, the resend countdown and a second code. The second is by
 * one-tap, using a SIM number set on the shadow TelephonyManager. setUp clears the SSO users, the
 * picked area code and the cached login bean around initialising client-a, and every step goes
 * through Host helpers that settle the looper.
 */
package com.renvozo.library.account.activity.screen

import account.login.router.LoginRouter
import account.login.router.SsoUserCache
import account.session.AccountSessionManager
import account.session.AccountUserHolder
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.telephony.TelephonyManager
import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.AdLoginSession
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.AccountApi
import standin.server.StandInServer
import start.Host
import java.io.File

/** The ad half screen: SMS code login with its countdown and resend, and one-tap. */
@RunWith(RobolectricTestRunner::class)
class AccountSdkAdLoginScreenActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandInServer.start()
        SsoUserCache.setUsers(null)
        AccountSdkMobilePhoneCodeActivity.selectedAreaCode = null
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
        AccountSessionManager.resetLoginBeanCache()
    }

    @After
    fun tearDown() = Host.resetClickThrottle()

    /** The campaign's picture, as a local file the ad screen loads. */
    private fun adSession(): AdLoginSession {
        val file = File(app.cacheDir, "ad.png")
        file.outputStream().use { Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return AdLoginSession(file.toURI().toString())
    }

    private fun home() = Host(File("target/test-shots")).home()

    private fun Host.adScreen(): AccountSdkAdLoginScreenActivity {
        // Starts the ad login from the current top activity, then settles so the new screen is on
        // top before the cast.
        LoginRouter.startAdLogin(top()!!, adSession(), -1)
        settle()
        return top() as AccountSdkAdLoginScreenActivity
    }

    @Test
    fun smsCodeLoginWithAWrongCodeThenAResend() {
        val host = home()
        val screen = host.adScreen()
        assertTrue(screen.supportFragmentManager.fragments.any { it is AdSmsLoginFragment })
        assertTrue(AccountSdk.getLoginStateLiveData().value == true)
        assertTrue(host.type("et_login_phone", "13750000021"))
        assertTrue(host.press("btn_login_get_sms"))
        assertTrue(host.press("Agree"))
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let {
            it.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            host.settle()
        }
        assertTrue(host.waitFor { host.find("tv_remain_time") != null })
        assertTrue(host.find("Resend in") != null)
        // This is the code the server sent for this request. The wrong code typed next is 1111 if
        // this one is 0000, and 0000 otherwise.
        val first = AccountApi.lastCode("86", "13750000021")!!
        assertTrue(host.type("et_input_code", if (first == "0000") "1111" else "0000"))
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Wrong code" })
        assertFalse(AccountSdk.isLogin())

        // after the countdown the code can be sent again
        host.advance(61_000)
        assertTrue(host.press("tv_remain_time"))
        assertTrue(host.waitFor { host.find("Resend in") != null })
        // Reads the latest code again, since the resend asked for another one.
        val second = AccountApi.lastCode("86", "13750000021")!!
        assertTrue(host.type("et_input_code", second))
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        assertEquals("13750000021", AccountUserHolder.getCurrentUser()?.phone)
    }

    @Test
    fun oneTapWithTheSimsNumberAndItsSmsSwitch() {
        // A SIM operator and line number on the shadow TelephonyManager make the screen open with
        // the one-tap fragment rather than the SMS one.
        val tm = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        tm.setSimOperator("46001")
        tm.setLine1Number("13750000022")
        val host = home()
        val screen = host.adScreen()
        assertTrue(screen.supportFragmentManager.fragments.any { it is AdQuickLoginFragment })
        // The number is shown masked, keeping its first three and last four digits.
        assertTrue(host.find("137****0022") != null)
        assertTrue(host.press("btn_login"))
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        assertEquals("13750000022", AccountUserHolder.getCurrentUser()?.phone)
    }
}
