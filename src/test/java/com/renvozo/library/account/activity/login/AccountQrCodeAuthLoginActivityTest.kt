/*
 * Tests QR login authorization. A phone logged in by SMS scans a code that the test creates by
 * posting to the account server as the other device would, then either confirms it or backs out.
 * otherDevice sends raw POST bodies to the URL in the standin.server property and returns the
 * parsed JSON, so the test can read the code's status before and after each step. scan starts the
 * authorization activity with the code in the "data" extra. Events of type 15 are collected to
 * check which codes the page reports.
 */
package com.renvozo.library.account.activity.login

import accountsdk.lib.core.internal.login.LoginEventCode
import android.app.AlertDialog
import android.content.Intent
import com.google.gson.JsonParser
import com.renvozo.library.account.open.AccountSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import start.Host
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** A user logged in from the home's account click authorizes another device's login QR code. */
@RunWith(RobolectricTestRunner::class)
class AccountQrCodeAuthLoginActivityTest {

    @Before
    fun setUp() {
        StandInServer.start()
        // as a new process has them: no cached login, the default area code
        account.session.AccountSessionManager.resetLoginBeanCache()
        // Cleared along with the login cache, so an area code picked in an earlier test does not
        // carry into the SMS login below.
        com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity.selectedAreaCode = null
    }

    @After
    fun tearDown() = Host.resetClickThrottle()

    /** What the other device (a web login page) calls on the account server. */
    private fun otherDevice(path: String, body: String): com.google.gson.JsonObject {
        // The path is appended directly, so the property must end with a slash. The body goes out
        // as form text and the reply is read whole as one JSON object.
        val c = URL(System.getProperty("standin.server") + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
    }

    private fun scan(host: Host, qrCode: String) {
        host.top().startActivity(Intent(host.app(), AccountQrCodeAuthLoginActivity::class.java).putExtra("data", qrCode))
        host.settle(3000)
    }

    @Test
    fun loggedInUserAuthorizesAnotherDeviceAndAUsedCodeIsRefused() {
        val host = Host(File("target/test-shots")).home()
        // The random part runs from 1000000 to 9999998 and always has seven digits. For example,
        // 1360 + 4321000 gives 13604321000, so each run likely uses a number the server has not
        // seen.
        host.loginBySms("1360" + (1000000 + java.util.Random().nextInt(8999999)))
        val events = ArrayList<Int>()
        AccountSdk.getEventLiveData().observeForever { if (it.type == 15) events.add((it.data as LoginEventCode).code) }

        val qr = otherDevice("account/qr/create.json", "client_name=SnapPass+Web")["response"].asJsonObject["qr_code"].asString
        scan(host, qr)
        assertTrue(host.top() is AccountQrCodeAuthLoginActivity)
        assertTrue(host.screen(), host.waitFor { host.screen().contains("SnapPass Web") })
        // Right after the scan, before any confirm, the server reports status 1 for the code.
        assertEquals(1, otherDevice("account/qr/status.json", "qr_code=$qr")["response"].asJsonObject["status"].asInt)

        // confirm goes through the policy gate first
        assertTrue(host.tap("btn_auth_login"))
        host.settle(1000)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.settle(3000)
        assertTrue(host.waitFor { host.top() !is AccountQrCodeAuthLoginActivity })
        // Exactly one event, code 1, is expected for the confirmed authorization. The server
        // status then becomes 3 and carries an access_token for the other device.
        assertEquals(listOf(1), events)
        val status = otherDevice("account/qr/status.json", "qr_code=$qr")["response"].asJsonObject
        assertEquals(3, status["status"].asInt)
        assertTrue(status.has("access_token"))

        // the same code scanned again is no longer valid: the page says so and closes
        scan(host, qr)
        assertTrue(host.waitFor { host.top() !is AccountQrCodeAuthLoginActivity })
        // The rejected second scan appends code 3, so the list holds both outcomes in order.
        assertEquals(listOf(1, 3), events)
        assertEquals("The QR code has expired, please scan again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backOnTheAuthorizationPageCancelsTheOtherDevicesLogin() {
        val host = Host(File("target/test-shots")).home()
        host.loginBySms("1360" + (1000000 + java.util.Random().nextInt(8999999)))
        val qr = otherDevice("account/qr/create.json", "client_name=Tablet")["response"].asJsonObject["qr_code"].asString
        scan(host, qr)
        assertTrue(host.top() is AccountQrCodeAuthLoginActivity)
        host.back()
        host.settle(3000)
        assertTrue(host.top() !is AccountQrCodeAuthLoginActivity)
        // the cancel goes out in the background, after the page has closed
        val deadline = System.currentTimeMillis() + 20_000
        var status = otherDevice("account/qr/status.json", "qr_code=$qr")["response"].asJsonObject["status"].asInt
        while (status == 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            status = otherDevice("account/qr/status.json", "qr_code=$qr")["response"].asJsonObject["status"].asInt
        }
        assertEquals(2, status)
    }
}
