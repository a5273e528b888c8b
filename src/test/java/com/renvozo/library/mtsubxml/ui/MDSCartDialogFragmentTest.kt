package com.renvozo.library.mtsubxml.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsubxml.MTSubXml
import java.io.File
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import start.Host
import vendor.subscription.sdk.internal.data.MaterialReqData

/** The material cart of the app's scene: the materials of the server, checked against a zero balance. */
@RunWith(RobolectricTestRunner::class)
class MDSCartDialogFragmentTest {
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

    @Test
    fun shortBalancesOpenRechargeOrTheCashAlert() {
        val host = Host(File("target/test-shots")).home()
        if (host.find("Later") != null) host.tap("Later")
        MTSub.setUser("1", "token-of-user-1")
        MTSubXml.openMDShoppingCart(host.top() as FragmentActivity, "snappass_vip", 7029803307023000000L,
            MaterialReqData(arrayOf("bg_blue", "suit_1"), "test"), null)
        host.settle(3000)
        // both materials on sale are selected; no coins to pay the 30 of the first
        assertTrue(host.waitFor { host.find("Blue background") != null })
        assertNotNull(host.find("Formal suit"))
        assertNotNull(host.find("Top up to save (2)"))
        // coins short: the two-tab window opens on its beans tab
        assertTrue(host.tap("mtsub_md_scart_pay_or_recharge"))
        host.settle(3000)
        assertTrue(host.waitFor { host.find("300 beans") != null })
        assertTrue(host.tap("mtsub_vip__iv_vip_sub_close"))
        host.advance(1000)
        host.settle(1000)
        assertNull(host.find("300 beans"))
        // without the coin material only cash is owed, and there is none
        val row = host.find("Blue background")!!.parent as View
        assertTrue(row.findViewById<View>(R.id.mtsub_md_scart_item_checkbox).performClick())
        host.settle(600)
        assertNotNull(host.find("Save (1)"))
        assertTrue(host.tap("mtsub_md_scart_pay_or_recharge"))
        host.settle(1000)
        assertNotNull(host.find("Your cash balance is not enough"))
    }
}
