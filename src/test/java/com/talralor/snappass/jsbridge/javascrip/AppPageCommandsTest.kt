/*
 * Opens SnapPassWebViewActivity on a page URL and calls the app's own bridge commands through a
 * WebPage wrapped around its web_view. Each test reads a command's JSON reply, or null when none
 * comes within waitMs. The tests cover the loading cover, VIP status by mode, the payment result
 * and share arguments. setUp clears ErrorReporter.reports so the error texts asserted in the
 * status test are only those its own calls file. tearDown resets LocaleHelper.isOverseasRelease
 * because that flag is global.
 */
package com.talralor.snappass.jsbridge.javascrip

import android.view.View
import android.widget.TextView
import base.app.core.report.ErrorReporter
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.config.LocaleHelper
import com.renvozo.webview.WebPage
import com.talralor.snappass.R
import com.talralor.snappass.ui.webview.SnapPassWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer

/** The app's own page commands, called by a page in the app's web container. */
@RunWith(RobolectricTestRunner::class)
class AppPageCommandsTest {

    private lateinit var activity: SnapPassWebViewActivity
    private lateinit var page: WebPage

    @Before
    fun setUp() {
        StandInServer.start()
        ErrorReporter.reports.clear()
        val intent = SnapPassWebViewActivity.intent(RuntimeEnvironment.getApplication(), "https://pages.invalid/vip/hd")
        activity = Robolectric.buildActivity(SnapPassWebViewActivity::class.java, intent).setup().get()
        page = WebPage(activity, activity.findViewById(R.id.web_view))
    }

    @After
    fun tearDown() {
        LocaleHelper.isOverseasRelease = false
    }

    @Test
    fun pageShowsAndHidesTheLoadingCover() {
        val cover = activity.findViewById<View>(R.id.web_loading_layout)
        val text = activity.findViewById<TextView>(R.id.web_loading_text)
        // showLoading sends no reply, so the call returns null after 100 ms, and its effect is
        // read from the cover's visibility and text.
        assertNull(page.call("showLoading", """{"showLoadingView":true,"showLoadingText":"Checking"}""", waitMs = 100))
        assertEquals(View.VISIBLE, cover.visibility)
        assertEquals("Checking", text.text.toString())
        // Hiding the cover leaves the text as it was: "Other" is not applied when showLoadingView
        // is false.
        page.call("showLoading", """{"showLoadingView":false,"showLoadingText":"Other"}""", waitMs = 100)
        assertEquals(View.GONE, cover.visibility)
        assertEquals("Checking", text.text.toString())
        // no parameters: nothing changes
        page.call("showLoading", waitMs = 100)
        assertEquals(View.GONE, cover.visibility)
    }

    @Test
    fun vipStatusIsAskedByGidOnlyWhereSupported() {
        LocaleHelper.isOverseasRelease = false
        // With overseas release off, mode 0 answers status 3 and mode 1 answers status 5, and each
        // call files one error report, in call order.
        assertEquals(3, page.call("subResult", """{"mode":0}""")!!.get("status").asInt)
        assertEquals(5, page.call("subResult", """{"mode":1}""")!!.get("status").asInt)
        assertEquals(listOf("SnapPassVIPErrorDomain 1 未登录时使用uid查询", "SnapPassVIPErrorDomain 2 Android端不支持gid查询"), ErrorReporter.reports)
        // a device's gid is never VIP on the stand-in server
        LocaleHelper.isOverseasRelease = true
        val reply = page.call("subResult", """{"mode":1}""")!!
        assertEquals(1, reply.get("status").asInt)
        // A call without params gets no reply within 300 ms.
        assertNull(page.call("subResult", waitMs = 300))
    }

    @Test
    fun payingForAProductEndsUnpaid() {
        // An unknown product ID answers status 1 with an errorDesc that names the ID. A call
        // without params answers with a different errorDesc.
        val unknown = page.call("toPay", """{"productID":"nope"}""")!!
        assertEquals(1, unknown.get("status").asInt)
        assertEquals("商品id:nope不存在", unknown.get("errorDesc").asString)
        assertEquals("H5传参为空", page.call("toPay")!!.get("errorDesc").asString)
        // the subscription SDK as the app sets it up (Google channel)
        MTSub.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.GOOGLE,
            MTSubAppOptions.Builder().appId("7029803307023000000").build())
        // With the SDK initialised, a known product goes on to a purchase. waitMs is raised to 10
        // s for this reply, which still reports status 1 with a non-empty errorCode.
        val paid = page.call("toPay", """{"productID":"vip_month"}""", waitMs = 10_000)!!
        assertEquals(1, paid.get("status").asInt)
        assertTrue(paid.get("errorCode").asString.isNotEmpty())
    }

    @Test
    fun shareNeedsAnImageOrAVideo() {
        // Without images the command answers code 3 and the argument-error desc asserted here.
        val missing = page.call("xhsShare", """{"title":"My photo"}""")!!
        assertEquals(3, missing.get("code").asInt)
        assertEquals("参数错误", missing.get("desc").asString)
        // the network's app is not on the device
        val shared = page.call("xhsShare", """{"title":"My photo","images":["https://pages.invalid/p.png"]}""")!!
        assertEquals(-20000001, shared.get("code").asInt)
    }
}
