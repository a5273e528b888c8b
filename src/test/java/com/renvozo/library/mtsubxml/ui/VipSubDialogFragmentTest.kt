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
import org.robolectric.RuntimeEnvironment
import start.Host
import standin.server.StandInServer
import standin.server.SubscriptionApi
import android.view.View
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.ui.product.VipSubProductAdapter
import org.robolectric.shadows.ShadowToast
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
        assertTrue(host.waitFor { host.find("mtsub_vip__rv_vip_sub_vip_products") != null || host.top() is VipSubMemberActivity })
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
        // the entrance's banner in the carousel above; the redeem entry, and no restore off the Google build
        val banners = host.find("mtsub_vip__rv_vip_sub_banner_rv") as RecyclerView
        assertEquals(1, banners.adapter!!.itemCount)
        assertNotNull(host.find("mtsub_vip__iv_banner_cover"))
        assertNotNull(host.find("Redeem code"))
        assertNull(host.find("Restore purchase"))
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
        assertTrue(host.waitFor { host.find("The payment failed") != null })
        assertNotNull(host.find("Not a VIP yet"))
    }

    @Test
    fun aLoadingThatOutlastsItsTimeWhileAnotherPageIsInFrontStillCloses() {
        val host = halfWindow()
        val window = host.top() as androidx.fragment.app.FragmentActivity
        // the loading a pay shows while its order is made (30 s at most in this overseas build), then another page comes in front
        vendor.library.subscribe.ui.widget.VipLoadingHelper.show(window, 0)
        host.settle()
        window.startActivity(com.talralor.snappass.ui.webview.SnapPassWebViewActivity.intent(window, "https://pages.invalid/me"))
        host.settle()
        assertTrue(host.top() !== window)
        Thread.sleep(30_500)
        host.settle()
        assertNull(window.supportFragmentManager.findFragmentByTag("VipSubLoadingDialog"))
    }

    @Test
    fun theGoogleBuildOffersRestorePurchaseAndNoRedeemCode() {
        val app = RuntimeEnvironment.getApplication()
        // a build for the "google" channel
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("channel", "google")
        val host = halfWindow()
        assertNull(host.find("Redeem code"))
        host.advance(1000)
        assertTrue(host.tap("Restore purchase"))
        host.settle(5000)
        // this device's Google account holds no rights: nothing moves, as the toast puts it
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Your purchases have been restored" })
    }

    @Test
    fun theCountdownProductsCardTicksAndStartsAgainFromTheRefreshedListAtZero() {
        val host = halfWindow()
        val products = host.find("mtsub_vip__rv_vip_sub_vip_products") as RecyclerView
        val adapter = products.adapter as VipSubProductAdapter
        fun time(position: Int) = products.findViewHolderForAdapterPosition(position)?.itemView
            ?.findViewById<View>(R.id.mtsub_vip__v_vip_sub_product_time_layout)
            ?.takeIf { it.visibility == View.VISIBLE }
            ?.findViewById<TextView>(R.id.mtsub_vip__v_vip_sub_product_time_tv)?.text?.toString()
        // the server gives the monthly product (first) three hours; the yearly one has no countdown
        assertEquals(adapter.formatCountdown(3 * 3600_000L), time(0))
        assertNull(time(1))
        host.advance(61_000)
        assertEquals("02:58:59", time(0))
        // one tick past zero the window asks for the list again, which brings a new deadline; the
        // app's clock moves on at most those two seconds while the reply is on its way
        host.advance(3 * 3600_000L - 61_000 + 2000)
        fun seconds(text: String?) = text?.split(":")?.map { it.toInt() }?.let { (h, m, s) -> h * 3600 + m * 60 + s } ?: 0
        assertTrue(time(0), host.waitFor { 3 * 3600 - seconds(time(0)) <= 2 })
    }
}
