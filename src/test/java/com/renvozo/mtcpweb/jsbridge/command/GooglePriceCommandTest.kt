/*
 * Calls the getGooglePrice bridge command on a bare WebPage under BaseApplication and checks the
 * JSON reply: status "0" with an entry per requested id carrying product_id and priceAmountMicros,
 * and status "12" when the id list is empty.
 */
package com.renvozo.mtcpweb.jsbridge.command

import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.WebPage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class GooglePriceCommandTest {

    @Test
    fun pricesComeFromTheStoreAndNoIdsIsStatus12() {
        val page = WebPage()
        val reply = page.call("getGooglePrice", """{"productType":"subs","productIds":["vip_month"]}""")!!
        assertEquals("0", reply.get("status").asString)
        val product = reply.getAsJsonArray("data")[0].asJsonObject
        assertEquals("vip_month", product.get("product_id").asString)
        // Micros are millionths of the currency unit: 4990000 is 4.99.
        assertEquals(4990000L, product.get("priceAmountMicros").asLong)

        assertEquals("12", page.call("getGooglePrice", """{"productType":"subs","productIds":[]}""")!!.get("status").asString)
    }
}
