/*
 * Signs in with a Google account whose reply, driven by the standin.bindPhone property, asks for a
 * phone, and checks the one-tap page that binds the SIM's number. setUp configures AccountSdk,
 * empties the login bean cache, adds a com.google account to the shadow AccountManager, and gives
 * the shadow TelephonyManager an operator and a random line number. googleSignIn sets the policy
 * and walks from the home to that page. "need" with bind logs in with the number, "suggest" with
 * skip logs in without a phone, and a closed "need" page leaves no login.
 */
package com.renvozo.library.account.activity.bind

import account.session.AccountSessionManager
import account.session.AccountUserHolder
import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.telephony.TelephonyManager
import com.renvozo.library.account.open.AccountSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import start.Host
import java.io.File

/**
 * A Google sign-in whose reply asks for a phone (the server's standin.bindPhone policy), on a
 * device with a carrier SIM: the full-screen one-tap bind of the SIM's number.
 */
@RunWith(RobolectricTestRunner::class)
class AccountQuickBindActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * "1370" plus a value from 1000000 to 9999998 gives an 11-digit number that is new for each
     * test instance.
     */
    private val number = "1370" + (1000000 + java.util.Random().nextInt(8999999))
    private val sim get() = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)

    @Before
    fun setUp() {
        StandInServer.start()
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
        AccountSessionManager.resetLoginBeanCache()
        // System.nanoTime makes each added account name distinct.
        shadowOf(AccountManager.get(app)).addAccount(Account("dan" + System.nanoTime() + "@example.com", "com.google"))
        sim.setSimOperator("46000")
        sim.setLine1Number(number)
    }

    @After
    fun tearDown() {
        Host.resetClickThrottle()
        // The policy property is cleared so it cannot affect a later test.
        System.clearProperty("standin.bindPhone")
    }

    /** From the home: the account click (the one-tap page, as the SIM has a carrier), then Google. */
    private fun googleSignIn(policy: String): Host {
        System.setProperty("standin.bindPhone", policy)
        val host = Host(File("target/test-shots")).home()
        assertTrue(host.press("SnapPass"))
        assertTrue(host.press("btn_more"))
        assertTrue(host.press("Log in with another account"))
        assertTrue(host.press("Agree"))
        assertTrue(host.waitFor { host.top() is AccountQuickBindActivity })
        // The page shows the number masked, with the first three and last four digits kept; for
        // example, 13701234567 shows as 137****4567.
        assertTrue(host.screen().contains(number.take(3) + "****" + number.takeLast(4)))
        return host
    }

    @Test
    fun aLoginThatNeedsAPhoneBindsTheSimsNumberAndLogsIn() {
        val host = googleSignIn("need")
        // Reaching the bind page alone must not log the user in.
        assertFalse(AccountSdk.isLogin())
        assertTrue(host.press("btn_bind"))
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        assertFalse(host.top() is AccountQuickBindActivity)
        assertEquals(number, AccountUserHolder.getCurrentUser()?.phone)
    }

    @Test
    fun aSuggestedBindCanBeSkipped() {
        val host = googleSignIn("suggest")
        assertTrue(host.press("btn_skip_bind"))
        assertTrue(host.waitFor { AccountSdk.isLogin() })
        assertFalse(host.top() is AccountQuickBindActivity)
        assertEquals(null, AccountUserHolder.getCurrentUser()?.phone)
    }

    @Test
    fun aNeededBindClosedEndsWithoutALogin() {
        val host = googleSignIn("need")
        // Under the "need" policy the page offers no skip button.
        assertTrue(host.find("btn_skip_bind") == null)
        host.back()
        assertTrue(host.waitFor { host.top() !is AccountQuickBindActivity })
        // Waiting a further second lets a late login show up before the final check.
        host.settle(1000)
        assertFalse(AccountSdk.isLogin())
    }
}
