/*
 * Drives the page-facing UI protocols through WebPage and checks their effects on the activity.
 * showModal opens a DialogFragment tagged showModal, and the button tapped becomes the reply.
 * showToast, hideToast and setSoftInputMode answer 0, switchDebug turns on CommonWebView's
 * write-log flag, and updateApp opens an UpdateDialogFragment. The navigation calls and page
 * events set flags on the web view or start an activity. The modal tests take the last script
 * before calling, because the reply only comes after a tap, and later pass it to awaitReply.
 */
package com.renvozo.webview.protocol

import android.content.Intent
import android.os.Looper
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.R
import com.renvozo.webview.WebPage
import com.renvozo.webview.code
import com.renvozo.webview.core.CommonWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class PageUiProtocolsTest {

    @After
    fun tearDown() {
        // The write-log flag is static and switchDebug turns it on, so it is reset after each
        // test.
        CommonWebView.setWriteLog(false)
    }

    @Test
    fun showModalAnswersWithTheButtonTheUserTapped() {
        val page = WebPage()
        val before = page.lastScript()
        // The call gives up after 100 ms with no reply, since the reply only comes once a dialog
        // button is tapped.
        page.call("showModal", """{"title":"T","content":"Sure?","confirmText":"Yes","cancelText":"No"}""", waitMs = 100)
        // Idling the main looper lets the fragment transaction run, so the dialog can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = page.activity.supportFragmentManager.findFragmentByTag("showModal") as DialogFragment
        assertEquals("Sure?", dialog.requireView().findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.requireView().findViewById<TextView>(R.id.tv_confirm).performClick()
        // Compared against the script taken before the call, so the reply sent after the tap
        // counts as new.
        val reply = page.awaitReply(before)!!
        assertTrue(reply.get("confirm").asBoolean)
        assertFalse(reply.get("cancel").asBoolean)
    }

    @Test
    fun showModalWithColoursItCannotReadStillAsks() {
        val page = WebPage()
        val before = page.lastScript()
        // One colour is short hex and the other is empty, yet the dialog still opens and
        // confirming still answers true.
        page.call("showModal", """{"title":"T","content":"Sure?","confirmColor":"#FFF","cancelColor":""}""", waitMs = 100)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = page.activity.supportFragmentManager.findFragmentByTag("showModal") as DialogFragment
        dialog.requireView().findViewById<TextView>(R.id.tv_confirm).performClick()
        assertTrue(page.awaitReply(before)!!.get("confirm").asBoolean)
    }

    @Test
    fun toastSoftInputDebugAndUpdateCalls() {
        val page = WebPage()
        assertEquals("hi", page.call("showToast", """{"title":"hi","mask":true}""")!!
            .getAsJsonObject("response").getAsJsonObject("data").get("title").asString)
        // icon and duration are accepted alongside the title.
        assertEquals(0, page.call("showToast", """{"title":"saved","icon":"\ue900","duration":500}""")!!.code)
        assertEquals(0, page.call("hideToast")!!.code)

        assertEquals(0, page.call("setSoftInputMode", """{"mode":1}""")!!.code)
        // Only the adjust bits are compared, and mode 1 is expected to set
        // SOFT_INPUT_ADJUST_RESIZE.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
            page.activity.window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)

        assertTrue(page.call("switchDebug", """{"enableDebug":true}""")!!.get("enableDebug").asBoolean)
        assertTrue(CommonWebView.isWriteLog())

        // The app's listener offers the update (a dialog that opens the market) and answers 0.
        assertEquals(0, page.call("updateApp")!!.code)
        // Idling runs the pending fragment transaction before the update dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(page.activity.supportFragmentManager.findFragmentByTag("UpdateDialogFragment"))
    }

    @Test
    fun navigationCallsAndPageEvents() {
        val page = WebPage()
        assertEquals(0, page.call("navigatorProxy", """{"proxyBack":true,"proxyClose":true}""")!!.code)
        // With proxyBack set, goBack is expected to reach the navigation listener's
        // onNavigatorBack, which is counted in backs.
        assertTrue(page.webView.navigatorBack)
        var backs = 0
        page.webView.setNavigationListener(object : CommonWebView.NavigationListener {
            override fun onNavigatorClose() {}
            override fun onNavigatorBack() { backs++ }
        })
        page.webView.goBack()
        assertEquals(1, backs)

        assertEquals(0, page.call("navigateBack", """{"delta":1}""")!!.code)

        page.call("pageEvent", """{"cmd":"enabledsaveimg"}""")
        assertTrue(page.webView.canSaveImageOnLongPress)
        page.call("pageEvent", """{"cmd":"disabledsaveimg"}""")
        assertFalse(page.webView.canSaveImageOnLongPress)

        // The deeplink has spaces around it, and the started intent's data is expected without
        // them; result comes back as the string "true".
        val reply = page.call("deepLink", """{"deeplink":" https://example.org/x "}""")!!
        assertEquals("true", reply.get("result").asString)
        // nextStartedActivity takes the intent the activity started from the shadow's queue.
        val started = shadowOf(page.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/x", started.dataString)
    }
}
