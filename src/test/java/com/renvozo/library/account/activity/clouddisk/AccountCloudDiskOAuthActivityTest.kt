/*
 * Opens the cloud disk pages directly, with an Intent whose "login_session" extra holds a
 * CloudDiskLoginSession for OAuthClient. It covers four paths: a logged-in user authorizing, then
 * being refused after the login is ended at the server; another phone authorizing by SMS after a
 * wrong code; one-tap login with a carrier SIM; and login falling back to SMS without one. Wrong
 * codes are found by reading the sent code from AccountApi.lastCode and typing a different one.
 * setUp starts StandInServer and clears the cached login bean and the chosen area code, so each
 * test starts logged out.
 */
package com.renvozo.library.account.activity.clouddisk

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.renvozo.library.account.clouddisk.OAuthClient
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.util.login.CloudDiskLoginSession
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
import java.net.HttpURLConnection
import java.net.URL

/**
 * The cloud disk's pages, started through their session as their pages start each other (nothing
 * in the app starts the first one): one-tap or SMS login followed by the cloud disk's
 * authorization, and the authorization of a logged-in user, by the account's phone or another.
 */
@RunWith(RobolectricTestRunner::class)
class AccountCloudDiskOAuthActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandInServer.start()
        account.session.AccountSessionManager.resetLoginBeanCache()
        com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity.selectedAreaCode = null
    }

    /**
     * "1360" plus a value from 1000000 to 9999998 gives a fresh 11-digit phone each call.
     */
    private fun newPhone() = "1360" + (1000000 + java.util.Random().nextInt(8999999))

    private fun home(): Host = Host(File("target/test-shots")).home()

    /**
     * The page is started from whatever activity is on top, then given two seconds to settle.
     */
    private fun Host.openCloudDisk(page: Class<*>) {
        top()!!.startActivity(Intent(app(), page).putExtra("login_session", CloudDiskLoginSession(OAuthClient::class.java)))
        settle(2000)
    }

    @Test
    fun loggedInUserAuthorizesTheCloudDiskAndAnEndedLoginIsRefused() {
        val host = home()
        val phone = newPhone()
        host.loginBySms(phone)

        host.openCloudDisk(AccountCloudDiskOAuthActivity::class.java)
        assertTrue(host.top() is AccountCloudDiskOAuthActivity)
        // The account's phone shows masked, first three and last four digits; on failure the
        // screen text is the assertion message.
        assertTrue(host.screen(), host.screen().contains(phone.take(3) + "****" + phone.takeLast(4)))
        assertTrue(host.tap("login_cloud_disk_layout"))
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { host.top() !is AccountCloudDiskOAuthActivity })

        // the login ended at the server: the code is refused and the page stays
        val c = URL(System.getProperty("standin.server") + "account/oauth/logout.json").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.setRequestProperty("Access-Token", AccountSdk.getAccessToken())
        c.doOutput = true
        c.outputStream.use { it.write(ByteArray(0)) }
        assertEquals(200, c.responseCode)
        // The same page is opened again and authorization is tried with the ended login.
        host.openCloudDisk(AccountCloudDiskOAuthActivity::class.java)
        assertTrue(host.tap("login_cloud_disk_layout"))
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Please log in again" })
        assertTrue(host.top() is AccountCloudDiskOAuthActivity)
    }

    @Test
    fun anotherPhoneAuthorizesWithItsSmsCodeAfterAWrongOne() {
        val host = home()
        host.loginBySms(newPhone())
        host.openCloudDisk(AccountCloudDiskOAuthActivity::class.java)
        assertTrue(host.tap("change_cloud_disk_phone_layout"))
        assertTrue(host.waitFor { host.top() is AccountCloudDiskOAuthSMSActivity })

        val other = newPhone()
        assertTrue(host.type("cloud_disk_phone_num", other))
        assertTrue(host.tap("get_cloud_disk_login_code"))
        assertTrue(host.press("Agree"))
        // The code sent to the phone under area code 86 must be recorded before it can be read
        // back.
        assertTrue(host.waitFor { AccountApi.lastCode("86", other) != null })
        val right = AccountApi.lastCode("86", other)!!
        // If the real code is "0000", "1111" is typed; otherwise "0000" is typed, so the entered
        // code always differs from the real one.
        assertTrue(host.type("cloud_disk_login_code", if (right == "0000") "1111" else "0000"))
        Thread.sleep(1100) // the agreement gate takes one tap a second
        assertTrue(host.tap("login_cloud_disk_layout"))
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Wrong code" })
        // A wrong code keeps the SMS authorization page open.
        assertTrue(host.top() is AccountCloudDiskOAuthSMSActivity)

        assertTrue(host.type("cloud_disk_login_code", right))
        Thread.sleep(1100)
        assertTrue(host.tap("login_cloud_disk_layout"))
        // both cloud disk pages close once the authorization went through
        assertTrue(host.waitFor { host.top() !is AccountCloudDiskOAuthSMSActivity && host.top() !is AccountCloudDiskOAuthActivity })
    }

    @Test
    fun oneTapLoginThenAuthorizesTheCloudDisk() {
        // A carrier operator and a +86 line number give the login page a SIM number to offer.
        val tm = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        tm.setSimOperator("46000")
        tm.setLine1Number("+86" + newPhone())
        val host = home()
        host.openCloudDisk(AccountCloudDiskLoginActivity::class.java)
        assertTrue(host.top() is AccountCloudDiskLoginActivity)
        assertTrue(host.screen().contains("number authentication service"))
        assertTrue(host.tap("btn_login_auth"))
        // Tapping the button does not log in until the agreement is accepted.
        assertFalse(AccountSdk.isLogin())
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        assertTrue(host.waitFor { host.top() !is AccountCloudDiskLoginActivity })
    }

    @Test
    fun withoutACarrierTheLoginGoesToSmsAndAWrongCodeLogsNoOneIn() {
        // No carrier is set in this test, so opening the login page must lead to its SMS page.
        val host = home()
        host.openCloudDisk(AccountCloudDiskLoginActivity::class.java)
        assertTrue(host.waitFor { host.top() is AccountCloudDiskLoginSMSActivity })
        val phone = newPhone()
        assertTrue(host.type("cloud_disk_phone_num", phone))
        assertTrue(host.tap("get_cloud_disk_login_code"))
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { AccountApi.lastCode("86", phone) != null })
        val right = AccountApi.lastCode("86", phone)!!
        assertTrue(host.type("cloud_disk_login_code", if (right == "0000") "1111" else "0000"))
        Thread.sleep(1100)
        assertTrue(host.tap("login_cloud_disk_layout"))
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Wrong code" })
        // The wrong code must leave no one logged in.
        assertFalse(AccountSdk.isLogin())

        assertTrue(host.type("cloud_disk_login_code", right))
        Thread.sleep(1100)
        assertTrue(host.tap("login_cloud_disk_layout"))
        // The right code logs in, and the SMS page then closes.
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        assertTrue(host.waitFor { host.top() !is AccountCloudDiskLoginSMSActivity })
    }
}
