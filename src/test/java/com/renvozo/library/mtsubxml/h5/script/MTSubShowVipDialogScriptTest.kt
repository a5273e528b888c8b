package com.renvozo.library.mtsubxml.h5.script

import android.os.Looper
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.VipSubMDDialogFragment
import com.renvozo.webview.WebPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer

/** The page's window requests: what opens a window and what a page gets back. */
@RunWith(RobolectricTestRunner::class)
class MTSubShowVipDialogScriptTest {
    private val appId = "7029803307023000000"

    private fun page(): WebPage {
        System.setProperty("standin.server", StandInServer.start())
        MTSub.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT,
            MTSubAppOptions.Builder().appId(appId).build())
        return WebPage()
    }

    /** Calls of one kind closer than the bridge's interval are dropped: the clock moves on first. */
    private fun call(page: WebPage, params: String, waitMs: Long = 3000): com.google.gson.JsonObject? {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        return page.call("mtsubShowVipDialog", params, waitMs = waitMs)
    }

    private fun window(page: WebPage): VipSubMDDialogFragment? {
        for (i in 0 until 60) {
            shadowOf(Looper.getMainLooper()).idle()
            val f = page.activity.supportFragmentManager.findFragmentByTag("VipSubMDDialogFragment")
            if (f != null) return f as VipSubMDDialogFragment
            Thread.sleep(50)
        }
        return null
    }

    /** A page's app id that is no number gets no answer; an unknown type is answered with the page's model and opens nothing. */
    @Test
    fun noAnswerWithoutAnAppIdAndAnUnknownTypeOpensNothing() {
        val page = page()
        assertNull(call(page, """{"type":"BeanBalance","appId":"none","scene":"snappass_vip"}""", waitMs = 500))
        val reply = call(page, """{"type":"Nothing","appId":"$appId","scene":"snappass_vip"}""")!!
        assertEquals(0, reply.getAsJsonObject("response").get("code").asInt)
        assertEquals("Nothing", reply.getAsJsonObject("response").getAsJsonObject("data").get("type").asString)
        assertNull(window(page))
    }

    /** An entrance that sells no beans opens no window and shows the network message instead. */
    @Test
    fun anEntranceWithoutBeansOpensNoWindow() {
        val page = page()
        call(page, """{"type":"BeanBalance","appId":"$appId","scene":"home"}""")
        assertNull(window(page))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mtsub_vip__vip_sub_network_error),
            ShadowToast.getTextOfLatestToast())

        call(page, """{"type":"BeanBalance","appId":"$appId","scene":"snappass_vip"}""")
        assertNotNull(window(page))
    }
}
