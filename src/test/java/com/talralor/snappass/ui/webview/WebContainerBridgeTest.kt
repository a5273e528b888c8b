/*
 * Robolectric test of the app's web container page bridge. It stores a page-scoped value with age
 * 60, reads it back with an expiry later than now, then asks for a showModal dialog with a cancel
 * button. Tapping cancel must produce a reply whose cancel field is true. The reply is matched
 * against the last script seen before the call.
 */
package com.talralor.snappass.ui.webview

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.webview.R
import com.renvozo.webview.WebPage
import com.renvozo.webview.code
import com.renvozo.webview.core.CommonWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebContainerBridgeTest {

    @Test
    fun aPageInTheAppsWebContainerStoresValuesAndShowsADialog() {
        val intent = SnapPassWebViewActivity.intent(RuntimeEnvironment.getApplication(), "https://example.org/page")
        val activity = Robolectric.buildActivity(SnapPassWebViewActivity::class.java, intent).setup().get()
        val page = WebPage(activity, activity.findViewById<CommonWebView>(com.talralor.snappass.R.id.web_view))

        assertEquals(0, page.call("setValue", """{"scope":"page","key":"step","value":"2","age":60}""")!!.code)
        val value = page.call("getValue", """{"scope":"page","key":"step"}""")!!
        assertEquals("2", value.get("value").asString)
        assertTrue(value.get("expiredDate").asLong > System.currentTimeMillis())

        val before = page.lastScript()
        page.call("showModal", """{"content":"Leave?","showCancel":true}""", waitMs = 100)
        // Running the main looper's queued tasks lets the dialog fragment be added and create its
        // view before it is looked up by the showModal tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("showModal") as DialogFragment
        dialog.requireView().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(page.awaitReply(before)!!.get("cancel").asBoolean)
    }
}
