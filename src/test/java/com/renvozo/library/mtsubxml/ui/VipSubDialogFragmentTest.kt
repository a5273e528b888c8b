package com.renvozo.library.mtsubxml.ui

import android.widget.TextView
import account.session.AccountSessionManager
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsubxml.R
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
import start.Host
import standin.server.StandInServer
import standin.server.SubscriptionApi
import android.view.View
import java.io.File

/** The home's VIP icon opens the subscription half window on the stand-in server's products. */
@RunWith(RobolectricTestRunner::class)
class VipSubDialogFragmentTest {

    @Before
    fun setUp() {
        // a test in another Robolectric sandbox has its own server: point the app at this one
        System.setProperty("standin.server", StandInServer.start())
        AccountSessionManager.resetLoginBeanCache()
    }

    @After
    fun tearDown() = MTSub.setUserIdAccessToken(null)

    private fun halfWindow(): Host {
        val host = Host(File("target/test-shots")).home()
        if (host.find("Later") != null) host.tap("Later")
        assertTrue(host.tap("menu_icon"))
        host.settle(3000)
        return host
    }

    @Test
    fun showsTheEntrancesProductsAndTheAccountRow() {
        val host = halfWindow()
        assertNotNull(host.find("Monthly VIP"))
        assertNotNull(host.find("Yearly VIP"))
        assertNotNull(host.find("Tap to sign in"))
        assertNotNull(host.find("Not a VIP yet"))
        // the server marks the yearly product selected: the pay button takes its texts
        assertNotNull(host.find("Subscribe for \$29.99/year"))
        assertTrue(host.tap("Monthly VIP"))
        host.settle(1000)
        assertNotNull(host.find("Subscribe for \$4.99/month"))
    }

    @Test
    fun aVipGetsTheMemberPageWithTheExpiryAndNoRenew() {
        SubscriptionApi.makeVipForTest("token-of-vip-1")
        MTSub.setUserIdAccessToken("token-of-vip-1")
        val host = halfWindow()
        assertTrue(host.top() is VipSubMemberActivity)
        val period = host.find("mtsub_vip__tv_vip_sub_period") as TextView
        assertEquals(View.VISIBLE, period.visibility)
        assertTrue(period.text.startsWith("VIP until "))
        assertEquals(View.GONE, host.top()!!.findViewById<View>(R.id.mtsub_vip__ll_vip_sub_product_submit).visibility)
    }

    @Test
    fun payingGoesToPlayAndEndsUnpaid() {
        MTSub.setUser("1001", "token-of-user-1001")
        val host = halfWindow()
        assertTrue(host.tap("mtsub_vip__iv_vip_protocol_agreement"))
        host.advance(1000)
        assertTrue(host.tap("mtsub_vip__ll_vip_sub_product_submit"))
        host.settle(10_000)
        // Play's purchase flow ends without a purchase
        assertNotNull(host.find("The payment failed"))
        assertNotNull(host.find("Not a VIP yet"))
    }
}
