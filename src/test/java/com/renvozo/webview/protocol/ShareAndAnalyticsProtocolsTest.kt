/*
 * Drives a WebPage's bridge commands under Robolectric and checks their reply codes for sharing,
 * the share entity's parcel round trip, event tracking and A/B codes. Each test builds its own
 * WebPage and calls a command by name with a JSON string. call returns the reply object, or null
 * when nothing answers within waitMs. The share test depends on order: the missing-entity check
 * comes before setShareEntity, and page.later() sits between share calls so the next call is
 * answered rather than dropped.
 */
package com.renvozo.webview.protocol

import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.WebPage
import com.renvozo.webview.code
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.web.WebAnalyticsStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ShareAndAnalyticsProtocolsTest {

    @Test
    fun shareNeedsTheScreensEntityAndAChannelTheAppSupports() {
        val page = WebPage()
        // With no share entity set, even a known channel such as facebook gets 500.
        val noEntity = page.call("directToShare", """{"channel":"facebook"}""")!!
        assertEquals(500, noEntity.code)
        page.webView.setShareEntity(ShareEntity().apply { title = "t"; link = "https://example.org" })
        // Share calls want an interval: a repeat within it is dropped.
        assertNull(page.call("directToShare", """{"channel":"nowhere"}""", waitMs = 200))
        // later() is placed between share calls so each following directToShare is not taken as a
        // repeat within the interval.
        page.later()
        // Once an entity is set, an unknown channel name gets 500, unlike the 403 that a known
        // channel gets below.
        assertEquals(500, page.call("directToShare", """{"channel":"nowhere"}""")!!.code)
        page.later()
        // The app's listener has no share kit of its own: 403 "not support".
        val refused = page.call("directToShare", """{"channel":"facebook"}""")!!
        assertEquals(403, refused.code)
        assertEquals(403, page.call("showShareBottomSheet", """{"channels":["facebook"]}""")!!.code)
    }

    @Test
    fun theShareEntityKeepsItsChannelsThroughAParcel() {
        val entity = ShareEntity().apply { title = "t"; supportedChannels = listOf(com.renvozo.webview.constants.ShareChannel.Line) }
        val parcel = android.os.Parcel.obtain()
        entity.writeToParcel(parcel, 0)
        // Rewinds to position 0 so createFromParcel reads from the start of what writeToParcel
        // wrote.
        parcel.setDataPosition(0)
        val copy = ShareEntity.createFromParcel(parcel)
        assertEquals("t", copy.title)
        assertEquals(listOf(com.renvozo.webview.constants.ShareChannel.Line), copy.supportedChannels)
    }

    @Test
    fun eventsAndAbCodesReachTheServices() {
        val page = WebPage()
        assertEquals(0, page.call("trackEvent", """{"eventId":"page_open","data":{"a":"1"}}""")!!.code)
        // The tracked event lands in WebAnalyticsStandIn.events, which is read from its end, so
        // earlier entries in that list do not affect the check.
        val event = WebAnalyticsStandIn.events.last()
        assertEquals("page_open", event.eventId)
        assertEquals("1", event.params!!["a"])

        // An empty codes array is refused with 500. A non-empty one is accepted, and
        // getABTestingCodes then returns it in the same order, 11 then 12.
        assertEquals(500, page.call("reportABTesting", """{"codes":[]}""")!!.code)
        assertEquals(0, page.call("reportABTesting", """{"codes":[11,12]}""")!!.code)
        val codes = page.call("getABTestingCodes", "{}")!!.getAsJsonArray("codes").map { it.asInt }
        assertEquals(listOf(11, 12), codes)
    }
}
