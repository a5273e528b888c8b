package com.renvozo.library.mtsubxml.ui

import android.view.View
import com.renvozo.library.mtsub.MTSub
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import start.Host

/** A page in the app's web container opens the two-tab window (VIP or beans) through mtsubShowVipDialog. */
@RunWith(RobolectricTestRunner::class)
class VipSubMDDialogFragmentTest {
    private val appId = "7029803307023000000"

    @Before
    fun setUp() {
        System.setProperty("standin.server", StandInServer.start())
    }

    @After
    fun tearDown() {
        MTSub.setUser("", null)
        VipSubMDContainerActivity.pendingConfigs = null
        Host.resetClickThrottle()
    }

    private fun webContainer(): Host {
        val host = Host(File("target/test-shots")).home()
        if (host.find("Later") != null) host.tap("Later")
        host.memberCenter()
        assertTrue(host.press("Free HD download"))
        host.settle(1000)
        return host
    }

    private fun showVipDialog(host: Host, type: String, scene: String = "snappass_vip") {
        // calls of one kind closer than the bridge's interval are dropped
        host.advance(1000)
        assertTrue(host.open("mtcommand://mtsubShowVipDialog?handler=1&params=" +
            """{"type":"$type","appId":"$appId","scene":"$scene"}"""))
        host.settle(3000)
    }

    @Test
    fun balanceOpensOnTheBeansTabAndPayingEndsUnpaid() {
        val host = webContainer()
        MTSub.setUser("1", "token-of-user-1")
        showVipDialog(host, "BeanBalance")
        // opened on the beans tab: its products and recharge button
        assertTrue(host.waitFor { host.find("300 beans") != null })
        assertNotNull(host.find("Recharge 300 beans for \$3.99"))
        // beans are the app's own channel's and need no agreement: the order stays unpaid
        assertTrue(host.tap("mtsub_vip__ll_vip_sub_product_submit_meidou"))
        host.settle(5000)
        assertTrue(host.waitFor { host.find("The payment did not go through. Try again?") != null })
        assertTrue(host.tap("button2"))
        host.advance(600)
        assertTrue(host.tap("VIP"))
        host.advance(600)
        assertNotNull(host.find("Yearly VIP"))
        assertNotNull(host.find("Subscribe for \$29.99/year"))
        // the agreement gate: no pay before the box is ticked
        assertTrue(host.tap("mtsub_vip__ll_vip_sub_product_submit"))
        assertEquals(View.VISIBLE, host.find("mtsub_vip__ll_vip_sub_protocol_agreement_tips")!!.visibility)
        assertNull(host.find("The payment did not go through. Try again?"))
        host.advance(600)
        assertTrue(host.tap("mtsub_vip__iv_vip_protocol_agreement_wrap"))
        host.advance(600)
        assertTrue(host.tap("mtsub_vip__ll_vip_sub_product_submit"))
        host.settle(10_000)
        // the VIP products are sold through Play, whose purchase flow ends without a purchase
        assertTrue(host.waitFor { host.find("The payment failed") != null })
        assertNotNull(host.find("Not a VIP yet"))
    }

    @Test
    fun aProductWithARetainPopupPaysOnlyOnConfirm() {
        val host = webContainer()
        MTSub.setUser("1", "token-of-user-1")
        showVipDialog(host, "BeanBalance")
        assertTrue(host.waitFor { host.find("300 beans") != null })
        assertTrue(host.tap("VIP"))
        host.advance(600)
        assertTrue(host.tap("Monthly VIP"))
        host.advance(600)
        assertTrue(host.tap("mtsub_vip__iv_vip_protocol_agreement_wrap"))
        host.advance(600)
        assertTrue(host.tap("mtsub_vip__ll_vip_sub_product_submit"))
        host.settle(3000)
        // the monthly product asks once more before paying
        assertNotNull(host.find("Before you pay"))
        assertNotNull(host.find("The monthly plan renews every month until you cancel it."))
        assertTrue(host.tap("Not now"))
        host.settle(10_000)
        assertNull(host.find("Before you pay"))
        assertNull(host.find("The payment failed"))
        host.advance(600)
        assertTrue(host.tap("mtsub_vip__ll_vip_sub_product_submit"))
        host.settle(3000)
        assertTrue(host.tap("Pay now"))
        host.settle(10_000)
        assertTrue(host.waitFor { host.find("The payment failed") != null })
        assertNotNull(host.find("Not a VIP yet"))
    }

    @Test
    fun renewReopensTheLastWindowInTheContainerActivity() {
        val host = webContainer()
        // nothing opened yet: nothing to reopen
        showVipDialog(host, "Renew")
        assertFalse(host.top() is VipSubMDContainerActivity)
        showVipDialog(host, "BeanBalance")
        assertTrue(host.press("mtsub_vip__iv_vip_sub_close"))
        host.advance(1000)
        host.settle(1000)
        assertNull(host.find("300 beans"))
        showVipDialog(host, "Renew")
        assertTrue(host.top() is VipSubMDContainerActivity)
        // the kept window again, on the entrance's default tab (VIP)
        assertNotNull(host.find("Yearly VIP"))
        assertNotNull(host.find("Beans"))
    }
}
