/*
 * Logs a Google account with no phone into the app through its login screens, opens the web
 * container, then drives the popupBindPhone bridge command through the bind screens. setUp leaves
 * host on the web page and page wrapping its web view; each test calls the command without
 * waiting, completes or abandons the bind in the UI, and reads the page's answer with awaitReply,
 * using the last script recorded before the call as the starting point. Codes are read back from
 * AccountApi, and one test makes another account own a phone by posting to the server directly.
 */
package com.renvozo.mtcpweb.jsbridge.command

import account.session.AccountSessionManager
import account.session.AccountUserHolder
import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.telephony.TelephonyManager
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.webview.WebPage
import com.talralor.snappass.R
import com.talralor.snappass.ui.webview.SnapPassWebViewActivity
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
import standin.server.AccountApi
import standin.server.StandInServer
import start.Host
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * A page in the app's web container asks a user logged in without a phone to bind one
 * (popupBindPhone): the bind page, the SMS code, and the page's reply.
 */
@RunWith(RobolectricTestRunner::class)
class PopupBindPhoneCommandTest {
    /**
     * A getter, so each use asks Robolectric for the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var host: Host
    private lateinit var page: WebPage

    @Before
    fun setUp() {
        StandInServer.start()
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
        // The login bean cache is cleared so the login state starts from what this test sets up,
        // not from an earlier one.
        AccountSessionManager.resetLoginBeanCache()
        // logged in with Google: an account without a phone
        shadowOf(AccountManager.get(app)).addAccount(Account("cara" + System.nanoTime() + "@example.com", "com.google"))
        host = Host(File("target/test-shots")).home()
        assertTrue(host.press("SnapPass"))
        assertTrue(host.waitFor { host.top() is AccountSdkLoginSmsActivity })
        assertTrue(host.press("btn_more"))
        assertTrue(host.press("Log in with another account"))
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        // The page is started from whichever activity is on top after login; settle lets it come
        // up before it is cast below.
        host.top()!!.startActivity(SnapPassWebViewActivity.intent(host.top()!!, "https://pages.invalid/me"))
        host.settle()
        val web = host.top() as SnapPassWebViewActivity
        page = WebPage(web, web.findViewById(R.id.web_view))
    }

    @After
    fun tearDown() = Host.resetClickThrottle()

    /**
     * An 11-digit number: "1370" plus seven digits from 1000000 to 9999998, since nextInt(8999999)
     * yields 0 to 8999998.
     */
    private fun newPhone() = "1370" + (1000000 + java.util.Random().nextInt(8999999))

    /** On the bind page: the number, then the code the server sent to it. */
    private fun sendCodeTo(phone: String) {
        assertTrue(host.waitFor { host.top() is AccountSdkBindActivity && host.find("et_login_phone") != null })
        assertTrue(host.type("et_login_phone", phone))
        assertTrue(host.press("btn_login_get_sms"))
        assertTrue(host.waitFor { host.find("et_input_code") != null })
        // The screen shows the number after +86, the same 86 country code the tests pass to
        // AccountApi.lastCode.
        assertTrue(host.screen().contains("A code was sent by SMS to +86 $phone"))
    }

    @Test
    fun thePageGetsTheBoundPhone() {
        val before = page.lastScript()
        // With waitMs = 0 the call is expected to return null: the answer only arrives once the
        // bind ends, and is read through awaitReply.
        assertEquals(null, page.call("popupBindPhone", waitMs = 0))
        val phone = newPhone()
        sendCodeTo(phone)
        assertTrue(host.type("et_input_code", AccountApi.lastCode("86", phone)))
        // Waits up to 10 s for a reply newer than the script recorded in before.
        val reply = page.awaitReply(before, 10_000)!!
        assertEquals("true", reply.get("result").asString)
        assertFalse(host.top() is AccountSdkBindActivity)
        assertEquals(phone, AccountUserHolder.getCurrentUser()?.phone)
        // bound now: the next ask answers at once
        assertEquals("true", page.call("popupBindPhone")!!.get("result").asString)
    }

    @Test
    fun withACarriersSimTheSimsNumberIsBoundInOneTap() {
        val number = newPhone()
        val tm = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // With a SIM operator and line number set, the quick-bind dialog opens instead of the
        // number page, showing the number masked: 13701234567 appears as 137****4567.
        tm.setSimOperator("46000")
        tm.setLine1Number(number)
        val before = page.lastScript()
        page.call("popupBindPhone", waitMs = 0)
        assertTrue(host.waitFor { host.top() is AccountQuickBindDialogActivity })
        assertTrue(host.screen().contains(number.take(3) + "****" + number.takeLast(4)))
        assertTrue(host.press("btn_login_quick"))
        assertEquals("true", page.awaitReply(before, 10_000)!!.get("result").asString)
        assertEquals(number, AccountUserHolder.getCurrentUser()?.phone)
    }

    @Test
    fun aWrongCodeIsRefusedAndAPhoneOfAnotherAccountIsNotBound() {
        // another account has this phone (it logged in with it)
        val taken = newPhone()
        // Two posts log the taken phone in as an account of its own: first request a login code,
        // then exchange it for a token.
        post("account/verify_code/login.json", "phone_cc=86&phone=$taken")
        post("account/oauth/access_token.json", "client_id=client-a&grant_type=phone_login_by_login_verify_code&phone_cc=86&phone=$taken&verify_code=" + AccountApi.lastCode("86", taken))

        page.call("popupBindPhone", waitMs = 0)
        sendCodeTo(taken)
        val code = AccountApi.lastCode("86", taken)
        // A wrong code is any code but the real one: "0000", or "1111" when the real one is
        // "0000".
        assertTrue(host.type("et_input_code", if (code == "0000") "1111" else "0000"))
        assertTrue(host.waitFor { host.screen().contains("Wrong code") })
        assertTrue(host.type("et_input_code", code))
        assertTrue(host.waitFor { host.screen().contains("The phone $taken is bound to another account") })
        assertTrue(host.tap("Use another phone"))
        // back on the number page, nothing bound
        assertTrue(host.waitFor { host.find("et_login_phone") != null })
        assertEquals(null, AccountUserHolder.getCurrentUser()?.phone)
        // closing the bind page: the page hears no bind
        val before = page.lastScript()
        assertTrue(host.tap("iv_login_close"))
        assertEquals("false", page.awaitReply(before, 5_000)!!.get("result").asString)
    }

    /**
     * The base address comes from the standin.server system property; the test fails unless the
     * body contains "code":0.
     */
    private fun post(path: String, body: String) {
        val conn = URL(System.getProperty("standin.server") + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write(body.toByteArray()) }
        assertTrue(conn.inputStream.readBytes().toString(Charsets.UTF_8).contains("\"code\":0"))
    }
}
