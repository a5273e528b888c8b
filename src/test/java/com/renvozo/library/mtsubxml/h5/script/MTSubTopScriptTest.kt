/*
 * Sends mtsubTop calls through a WebPage. A top-bar link is answered with the page's model.
 * Exchange starts the login activity while no token is set, and starts the redeem-code activity
 * once one is. That activity is built from the started intent, a code is typed and submitted, and
 * the test polls until the result text appears.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.VipSubRedeemCodeActivity
import com.renvozo.webview.WebPage
import com.renvozo.webview.code
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class MTSubTopScriptTest {
    private val appId = "7029803307023000000"

    /**
     * Starts the server and initialises MTSub with the test's app id before the page is made, so
     * every call below reaches an initialised SDK.
     */
    private fun page(): WebPage {
        StandInServer.start()
        MTSub.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT,
            MTSubAppOptions.Builder().appId(appId).build())
        return WebPage()
    }

    /** The page's top-bar links answer with code 0 and the page's model; an app id that is no number gets no answer. */
    @Test
    fun topBarLinkAnswersTheModelAndACallWithNoServeConfigGetsNone() {
        val page = page()
        val reply = page.call("mtsubTop", """{"type":"ContactUs","appId":"$appId","scene":"home"}""")!!
        assertEquals(0, reply.code)
        assertEquals("ContactUs", reply.getAsJsonObject("response").getAsJsonObject("data").get("type").asString)

        // The short 500 ms wait keeps this expected silence from slowing the test.
        assertNull(page.call("mtsubTop", """{"type":"ContactUs","appId":"none","scene":"home"}""", waitMs = 500))
    }

    /** Exchange opens the login first; signed in, it opens the redeem page, whose code is sent and shown refused. */
    @Test
    fun exchangeAsksForLoginThenTheRedeemPageSendsTheCodeAndShowsItRefused() {
        val page = page()
        // as the Application sets the account library up after the consent
        AccountSdk.init("client-a", "secret-a", StandInServer.start())
        // Clearing the token makes Exchange take the login path.
        MTSub.setUserIdAccessToken(null)
        page.call("mtsubTop", """{"type":"Exchange","appId":"$appId","scene":"home"}""", waitMs = 300)
        page.later()
        // the login page opens once the other apps' logins are fetched
        val end = System.currentTimeMillis() + 20_000
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The class name doubles as the assertion message, so a wrong activity is named in the
        // failure.
        assertTrue(login.component!!.className, login.component!!.className.contains("account"))

        // With a token set, the same Exchange call now starts VipSubRedeemCodeActivity instead of
        // the login.
        MTSub.setUserIdAccessToken("token-of-user-1")
        page.call("mtsubTop", """{"type":"Exchange","appId":"$appId","scene":"home"}""", waitMs = 300)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VipSubRedeemCodeActivity::class.java.name, intent.component!!.className)
        // Robolectric records started intents without launching them, so the activity is built
        // here from the recorded intent.
        val redeem: FragmentActivity = Robolectric.buildActivity(VipSubRedeemCodeActivity::class.java, intent).setup().get()
        redeem.findViewById<EditText>(R.id.mtsub_vip__et_redeem_code).setText("SP-0000-0000")
        redeem.findViewById<Button>(R.id.mtsub_vip__btn_redeem).performClick()
        val result = redeem.findViewById<TextView>(R.id.mtsub_vip__tv_redeem_result)
        // Polls up to 100 times, 50 ms apart, until the result view has text. The expected text is
        // a fixed prefix followed by the refusal message.
        for (i in 0 until 100) {
            if (result.text.isNotEmpty()) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("This code can't be redeemed: This redeem code is invalid or has been used", result.text.toString())
    }
}
