/*
 * Launches the app from its splash screen with Host and follows it through the consent prompt to
 * MainActivity's tabs. started() is the common path: it asserts SplashActivity is on top, taps
 * Agree and waits for MainActivity, so tests that need the home tab seed AppApi first and then
 * call it. Tests about the consent screen itself launch without it. AppApi is reset before and
 * after each test, so a put or fail shapes only the test that sets it. The seeded type list and
 * banners decide what the home tab shows.
 */
package com.talralor.snappass.ui

import android.Manifest
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.talralor.snappass.R
import com.talralor.snappass.model.BannerListResponse
import com.talralor.snappass.ui.privacy.PrivacyActivity
import com.talralor.snappass.ui.webview.SnapPassWebViewActivity
import com.talralor.snappass.widget.banner.BannerView
import com.renvozo.idcamera.ui.IdCameraActivity
import com.talralor.snappass.ui.main.MainActivity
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
import org.robolectric.Shadows.shadowOf
import shared.app.core.net.config.url.UrlConfig
import start.Host
import standin.server.AppApi
import standin.server.StandInServer
import java.io.File

/** The start: the launcher asks for consent on the first run, then the home tab shows the server's lists. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun setUp() {
        StandInServer.start()
        AppApi.reset()
    }

    @After
    fun tearDown() = AppApi.reset()

    private fun started(): Host {
        val host = Host(File("target/test-shots"))
        host.launch()
        // Each stage is asserted, so a failure points at the step that did not happen instead of
        // at a later lookup.
        assertTrue(host.top() is SplashActivity)
        assertTrue(host.waitFor { host.find("Agree") != null })
        assertTrue(host.tap("Agree"))
        assertTrue(host.waitFor { host.top() is MainActivity })
        return host
    }

    @Test
    fun consentLeadsToTheHomeTabWithTheServersLists() {
        val host = started()
        val main = host.top() as MainActivity
        // Tab indexes are 0 for home, 1 for tools and 2 for me, as the tab taps in the next test
        // confirm.
        assertEquals(0, main.getCurrentTab())
        // Both names arrive from the server after the tab is shown, so they are awaited rather
        // than checked once.
        assertTrue(host.waitFor { host.find("ID & License") != null })
        assertTrue(host.waitFor { host.find("US Passport") != null })
    }

    @Test
    fun declinedConsentClosesTheApp() {
        val host = Host(File("target/test-shots"))
        host.launch()
        assertTrue(host.press("Disagree"))
        // After Disagree, either no activity remains or the top one is finishing. Both count as
        // the app closing.
        assertTrue(host.top() == null || host.top()!!.isFinishing)
    }

    @Test
    fun tabsSwitchAndSearchGoesToTools() {
        val host = started()
        val main = host.top() as MainActivity
        assertTrue(host.tap("Tools"))
        host.settle(3000)
        assertEquals(1, main.getCurrentTab())
        assertTrue(host.waitFor { host.find("Change Background") != null })
        assertTrue(host.tap("Me"))
        host.settle(3000)
        assertEquals(2, main.getCurrentTab())
        assertTrue(host.waitFor { host.find("US Passport photo") != null })
        // the latest order's subject stands below the "My orders" title
        assertTrue(host.find("me_order_desc")!!.top >= host.find("me_order_title")!!.bottom)
        assertTrue(host.tap("Home"))
        // The search icon on the home tab switches MainActivity to tab 1, the tools tab.
        assertTrue(host.tap("search_icon"))
        assertEquals(1, main.getCurrentTab())
    }

    @Test
    fun aSpecOpensTheSheetAndCameraOpensTheIdCamera() {
        val host = started()
        // Camera permission is granted up front so that tapping Camera opens IdCameraActivity
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(host.press("UK Passport"))
        assertNotNull(host.find("Album"))
        assertTrue(host.tap("Camera"))
        host.settle(3000)
        val camera = host.top()!!
        assertEquals(IdCameraActivity::class.java, camera.javaClass)
        // The spec's name goes along as the title extra, with mode 0. The default of -1 makes a
        // missing extra fail the check.
        assertEquals("UK Passport", camera.intent.getStringExtra("title"))
        assertEquals(0, camera.intent.getIntExtra("mode", -1))
    }

    @Test
    fun emptyTypeListShowsTheEmptyState() {
        // An empty type_list with an empty pip_home must show the empty state and no spec.
        AppApi.put("type_list", """{"type_list":[],"pip_home":""}""")
        val host = started()
        assertTrue(host.waitFor { host.find("Nothing here yet") != null })
        assertNull(host.find("US Passport"))
    }

    @Test
    fun serverErrorShowsTheErrorStateAndRetryLoads() {
        AppApi.fail("type/list", 500)
        val host = started()
        assertTrue(host.waitFor { host.find("Could not load. Tap to retry") != null })
        // Resetting AppApi before the tap lets the retry reach a working type/list.
        AppApi.reset()
        assertTrue(host.tap("Could not load. Tap to retry"))
        host.settle(5000)
        assertTrue(host.waitFor { host.find("US Passport") != null })
    }

    @Test
    fun thePrivacyPolicyInTheConsentOpensThePolicyPage() {
        val host = Host(File("target/test-shots"))
        host.launch()
        assertTrue(host.press("privacy policy"))
        val page = host.top() as PrivacyActivity
        // The opened page gets UrlConfig.getPrivacy() as its url extra.
        assertEquals(UrlConfig.getPrivacy(), page.intent.getStringExtra("url"))
        assertEquals("Privacy policy", page.findViewById<TextView>(R.id.privacy_title).text.toString())
    }

    @Test
    fun thePipIconOpensPipHomeAndShowsItsCloseIcon() {
        val host = started()
        host.advance(1000) // the home's click throttle
        assertTrue(host.waitFor { host.find("ID & License") != null }) // the type list brings pip_home
        assertTrue(host.tap("gif_view"))
        // The pip icon opens the web container on the pip_home URL that the type list delivered.
        assertEquals("https://pages.invalid/pip/home", (host.top() as SnapPassWebViewActivity).intent.getStringExtra(SnapPassWebViewActivity.EXTRA_URL))
        host.back()
        val pip = host.find("gif_view") as ImageView
        // After returning from the pip page, the same gif_view shows the close icon.
        // createdFromResId tells which resource the drawable was made from.
        assertEquals(R.drawable.ic_pip_close, shadowOf(pip.drawable).createdFromResId)
    }

    @Test
    fun aServerBannerReplacesThePlaceholderAndOpensItsTarget() {
        AppApi.put("banners", """[{"img_url":"https://img.invalid/a.webp","target_url":"https://pages.invalid/a","flag":"a","id":1},
            {"img_url":"https://img.invalid/b.webp","target_url":"https://pages.invalid/b","flag":"b","id":2}]""")
        val host = started()
        val banner = host.find("banner_view") as BannerView
        // Waits until both server banners have replaced the placeholder in the adapter.
        assertTrue(host.waitFor { banner.adapter!!.items.size == 2 })
        val pager = banner.getChildAt(0) as ViewPager2
        // The pager's current item is mapped through getRealPosition before indexing items, since
        // pager positions and list indexes may differ.
        val shown = (banner.adapter!!.items[banner.adapter!!.getRealPosition(pager.currentItem)] as BannerListResponse).targetUrl
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.performClick()
        // After the click on the shown page's view, the opened web page must carry that banner's
        // target URL.
        host.settle()
        assertEquals(shown, (host.top() as SnapPassWebViewActivity).intent.getStringExtra(SnapPassWebViewActivity.EXTRA_URL))
    }
}
