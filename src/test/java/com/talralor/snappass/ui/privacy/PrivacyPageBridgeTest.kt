/*
 * Robolectric test that opens the privacy activity with a URL and title, finds its CommonWebView
 * and drives the page's bridge through WebPage while basic mode is on. It expects getImageInfo to
 * answer code 401001, a value set in the privacy scope to read back as "1", and no reply at all to
 * showLoading within 200 ms.
 */
package com.talralor.snappass.ui.privacy

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.renvozo.webview.WebPage
import com.renvozo.webview.code
import com.renvozo.webview.core.CommonWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrivacyPageBridgeTest {

    /**
     * Basic mode is set on the CommonWebView class rather than on one view, so it is switched off
     * after the test to keep it from reaching later tests.
     */
    @After
    fun tearDown() {
        CommonWebView.setBasicMode(false)
    }

    /**
     * Depth-first search of the view tree for the first CommonWebView. When none is found it gives
     * null, and the !! in the test then fails.
     */
    private fun find(view: View): CommonWebView? = when (view) {
        is CommonWebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun thePrivacyPageCallsTheBridgeAndThePrivacyGateHoldsBeforeConsent() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PrivacyActivity::class.java)
            .putExtra("url", "https://example.org/privacy").putExtra("title", "Privacy")
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
        val page = WebPage(activity, find(activity.window.decorView)!!)
        // Before consent the app runs in basic mode.
        CommonWebView.setBasicMode(true)
        assertEquals(401001, page.call("getImageInfo", """{"src":"/x.png"}""")!!.code)
        assertEquals(0, page.call("setValue", """{"scope":"privacy","key":"seen","value":"1"}""")!!.code)
        assertEquals("1", page.call("getValue", """{"scope":"privacy","key":"seen"}""")!!.get("value").asString)
        // The privacy page's listener runs none of the app's commands.
        assertNull(page.call("showLoading", "{}", waitMs = 200))
    }
}
