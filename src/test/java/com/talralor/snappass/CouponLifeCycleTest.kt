/*
 * Runs the whole app through Host against StandInServer and checks the clipboard redeem-code
 * prompt. The test signs a user in, waits up to 15 s for SubConfig to hold the entrance data, then
 * puts a text on the clipboard and sends the process to the back and the front with
 * backAndFront(). A text without the server's prefix brings no prompt. One with the prefix shows
 * the redeem dialog, empties the clipboard and, on redeem, is refused. tearDown clears the user
 * token and Host's click throttle so later tests start signed out and unthrottled.
 */
package com.talralor.snappass

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.renvozo.library.mtsub.MTSub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import start.Host
import vendor.subscription.sdk.internal.core.config.SubConfig
import java.io.File

/** A redeem code on the clipboard is offered when the app comes back to the front; the server refuses it. */
@RunWith(RobolectricTestRunner::class)
class CouponLifeCycleTest {

    @After
    fun tearDown() {
        MTSub.setUserIdAccessToken(null)
        Host.resetClickThrottle()
    }

    private fun backAndFront() {
        // The process lifecycle is cast to LifecycleRegistry so events can be pushed by hand.
        // ON_STOP followed by ON_START is what the app sees as a return to the front.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    @Test
    fun clipboardCodeWithTheServersPrefixOpensTheRedeemDialogAndIsRefused() {
        // The server's address is stored in a system property before Host starts the app.
        System.setProperty("standin.server", StandInServer.start())
        // a fresh install: no consent given yet
        val host = Host(File("target/test-shots")).home()
        // Dismisses the first-run consent prompt only when it is actually shown.
        if (host.find("Later") != null) host.tap("Later")
        MTSub.setUser("1001", "token-of-user-1001")
        // the subscription SDK loads the entrance data (with the code prefixes) a while after its init
        val end = System.currentTimeMillis() + 15_000
        // Polls every 100 ms and idles the main looper each round, because the entrance data
        // arrives asynchronously. After 15 s the loop gives up and the test goes on without it.
        while (SubConfig.getEntranceInfo() == null && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val clipboard = host.app().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // a text without the prefix is left alone
        clipboard.setPrimaryClip(ClipData.newPlainText("", "XX-1234-5678"))
        backAndFront()
        host.memberCenter()
        host.settle(3000)
        assertNull(host.find("Redeem code found"))
        host.back()

        clipboard.setPrimaryClip(ClipData.newPlainText("", "SP-1234-5678"))
        backAndFront()
        assertTrue(host.tap("Member center"))
        host.settle(3000)
        assertNotNull(host.find("Redeem code found"))
        // Once the dialog shows, the clipboard holds an empty text in place of the code.
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(host.tap("Redeem now"))
        host.settle(5000)
        assertTrue(host.waitFor { host.find("This code can't be redeemed") != null })
        assertNotNull(host.find("This redeem code is invalid or has been used"))
    }
}
