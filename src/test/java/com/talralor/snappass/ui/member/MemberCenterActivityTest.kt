package com.talralor.snappass.ui.member

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talralor.snappass.R
import com.talralor.snappass.ui.webview.SnapPassWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.AppApi
import standin.server.StandInServer

/** The member center lists the server's VIP center items; an item opens its target page. */
@RunWith(RobolectricTestRunner::class)
class MemberCenterActivityTest {

    @Before
    fun setUp() {
        StandInServer.start()
        AppApi.reset()
    }

    @After
    fun tearDown() = AppApi.reset()

    /**
     * Polls for up to 5000 ms: it runs the main looper's queued tasks, returns as soon as done()
     * holds, and otherwise sleeps 20 ms. On timeout it returns without error, so the assertion
     * after it is what fails.
     */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun freeItemsComeFromTheServerAndOpenTheirPage() {
        val activity = Robolectric.buildActivity(MemberCenterActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.member_free_list)
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.member_not_vip), activity.findViewById<TextView>(R.id.member_status).text)

        // The RecyclerView only creates view holders during layout, so it is measured and laid out
        // here at 1080 by 2000. Without this, findViewHolderForAdapterPosition would give null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(SnapPassWebViewActivity::class.java.name, opened.component!!.className)
        assertEquals("https://pages.invalid/vip/hd", opened.getStringExtra(SnapPassWebViewActivity.EXTRA_URL))
    }

    @Test
    fun serverErrorShowsTheErrorText() {
        AppApi.fail("vip/center", 500)
        val activity = Robolectric.buildActivity(MemberCenterActivity::class.java).setup().get()
        val status = activity.findViewById<TextView>(R.id.member_status)
        settle { status.text == activity.getString(R.string.load_error) }
        assertEquals(activity.getString(R.string.load_error), status.text)
    }
}
