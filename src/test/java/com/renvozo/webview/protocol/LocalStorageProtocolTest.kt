/*
 * Checks the setValue, getValue, getStorageInfo and removeValue protocols through WebPage. Values
 * are kept per scope and key, and a value read back reports that the web wrote it. The refusals
 * covered are a missing key or a value over one mebibyte (422), a row whose expiredDate has passed
 * (404 on read), and a scope whose total would pass ten mebibytes (431).
 */
package com.renvozo.webview.protocol

import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.WebPage
import com.renvozo.webview.code
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LocalStorageProtocolTest {

    @Test
    fun setGetInfoAndRemoveAValue() {
        val page = WebPage()
        assertEquals(0, page.call("setValue", """{"scope":"s","key":"k","value":"v1"}""")!!.code)
        val got = page.call("getValue", """{"scope":"s","key":"k"}""")!!
        assertEquals(0, got.code)
        assertEquals("v1", got.get("value").asString)
        assertEquals("web", got.get("updateBy").asString)

        val info = page.call("getStorageInfo", """{"scope":"s"}""")!!
        assertEquals("k", info.getAsJsonArray("list")[0].asJsonObject.getAsJsonArray("keys")[0].asString)
        // The limit is reported in bytes: 10 × 1024 × 1024 = 10,485,760.
        assertEquals(10 * 1024 * 1024, info.get("limitScopeSize").asInt)

        assertEquals(0, page.call("removeValue", """{"scope":"s","key":"k"}""")!!.code)
        assertEquals(404, page.call("getValue", """{"scope":"s","key":"k"}""")!!.code)
    }

    @Test
    fun missingKeyTooLargeValueAndExpiredRowsAreRefused() {
        val page = WebPage()
        assertEquals(422, page.call("setValue", """{"scope":"s","value":"v"}""")!!.code)
        assertEquals(422, page.call("getValue", """{"scope":"s"}""")!!.code)
        // 1024 × 1024 + 1 = 1,048,577 characters, one past a mebibyte.
        val big = "x".repeat(1024 * 1024 + 1)
        val tooBig = page.call("setValue", """{"scope":"s","key":"big","value":"$big"}""")!!
        assertEquals(422, tooBig.code)
        // A row whose expiry date is past is gone on the next read.
        page.call("setValue", """{"scope":"s","key":"old","value":"v","expiredDate":1}""")
        assertEquals(404, page.call("getValue", """{"scope":"s","key":"old"}""")!!.code)
    }

    @Test
    fun aScopeHoldsAtMostTenMebibytes() {
        val page = WebPage()
        // Each value is 1,000,000 characters, just under a mebibyte. Ten of them make 10,000,000,
        // within the 10,485,760 limit, and an eleventh would bring the scope to 11,000,000, over
        // it.
        val nearlyOneMiB = "y".repeat(1000 * 1000)
        for (i in 0 until 10) {
            assertEquals(0, page.call("setValue", """{"scope":"full","key":"k$i","value":"$nearlyOneMiB"}""")!!.code)
        }
        assertEquals(431, page.call("setValue", """{"scope":"full","key":"k10","value":"$nearlyOneMiB"}""")!!.code)
    }
}
