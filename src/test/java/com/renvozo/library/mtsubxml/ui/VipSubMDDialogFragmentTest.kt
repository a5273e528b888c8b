package com.renvozo.library.mtsubxml.ui

import android.view.View
import app.local.proto.prefs.UserPreferences
import com.renvozo.library.mtsub.MTSub
import com.talralor.snappass.utilities.DataStoreUtil.userDataStore
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer
import start.Host

/** A page in the app's web container opens the two-tab window (VIP or beans) through mtsubShowVipDialog. */
@RunWith(RobolectricTestRunner::class)
class VipSubMDDialogFragmentTest {
    private val appId = "7029803307023000000"

    @Before
    fun setUp() {
        System.setProperty("standin.server", StandInServer.start())
        runBlocking {
            RuntimeEnvironment.getApplication().userDataStore.updateData { UserPreferences.getDefaultInstance() }
        }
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
        assertTrue(host.tap("Me"))
        assertTrue(host.tap("Member center"))
        assertTrue(host.tap("Free HD download"))
        host.settle(1000)
        return host
    }

    private fun showVipDialog(host: Host, type: String, scene: String = "snappass_vip") {
        assertTrue(host.open("mtcommand://mtsubShowVipDialog?handler=1&params=" +
            """{"type":"$type","appId":"$appId","scene":"$scene"}"""))
        host.settle(3000)
    }

    @Test
    fun balanceOpensOnTheBeansTabAndPayingEndsInAnUnpaidOrder() {
        val host = webContainer()
        MTSub.setUser("1", "token-of-user-1")
        showVipDialog(host, "BeanBalance")
        // opened on the beans tab: its products and recharge button
        assertNotNull(host.find("300 beans"))
        assertNotNull(host.find("Recharge 300 beans for \$3.99"))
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
        host.settle(5000)
        // the order is created and stays unpaid: the window offers to pay again
        assertNotNull(host.find("The payment did not go through. Try again?"))
    }
}
