package com.talralor.snappass.jsbridge.javascrip

import android.net.Uri
import android.webkit.WebView
import com.google.gson.JsonParser
import com.renvozo.library.mtsub.MTSub
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import start.Host

/** A page in the app's web container subscribes: the VIP window opens, and its payment ends unpaid. */
@RunWith(RobolectricTestRunner::class)
class SubscribeCommandTest {

    @After
    fun tearDown() {
        MTSub.setUserIdAccessToken(null)
        Host.resetClickThrottle()
    }

    @Test
    fun pageSubscribesThroughTheVipWindowAndHearsItUnpaid() {
        System.setProperty("standin.server", StandInServer.start())
        val host = Host(File("target/test-shots")).home()
        if (host.find("Later") != null) host.tap("Later")
        MTSub.setUser("1001", "token-of-user-1001")
        host.memberCenter()
        host.settle(3000)
        assertTrue(host.press("Free HD download"))
        host.settle(3000)
        val web = host.find("web_view") as WebView

        val params = """{"bizCode":"snappass_vip","from":"h5-hd","scene":"hd"}"""
        // The params are URL-encoded so the JSON's braces and quotes survive as one query value.
        // handler=7 is passed as it stands.
        assertTrue(host.open("mtcommand://subscribe?handler=7&params=" + Uri.encode(params)))
        host.settle(3000)
        assertTrue(host.waitFor { host.find("Yearly VIP") != null })
        assertTrue(host.tap("mtsub_vip__iv_vip_protocol_agreement"))
        host.advance(1000)
        assertTrue(host.tap("mtsub_vip__ll_vip_sub_product_submit"))
        assertTrue(host.waitFor { (shadowOf(web).lastEvaluatedJavascript ?: shadowOf(web).lastLoadedUrl)?.contains("errorCode") == true })

        val script = shadowOf(web).lastEvaluatedJavascript ?: shadowOf(web).lastLoadedUrl
        // The reply is the text between "MTJs.postMessage(" and the last ")", so a script
        // MTJs.postMessage({...}) yields the JSON object.
        val reply = JsonParser.parseString(script.substringAfter("MTJs.postMessage(").substringBeforeLast(")")).asJsonObject
        assertEquals(0, reply.get("status").asInt)
        // the product is sold through Play, whose purchase flow ends without a purchase
        assertEquals("20001", reply.get("errorCode").asString)
    }
}
