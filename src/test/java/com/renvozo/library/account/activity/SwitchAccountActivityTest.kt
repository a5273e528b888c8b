package com.renvozo.library.account.activity

import account.session.LoginHistory
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.open.AccountSdk
import com.talralor.snappass.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import start.Host
import java.io.File

/** From the launcher: two accounts log in by SMS, then the switch page logs the first in again and deletes one. */
@RunWith(RobolectricTestRunner::class)
class SwitchAccountActivityTest {

    @Before
    fun setUp() {
        StandInServer.start()
        AccountSdkMobilePhoneCodeActivity.selectedAreaCode = null
    }

    @After
    fun tearDown() = Host.resetClickThrottle()

    private fun loginBySms(host: Host, phone: String) {
        host.loginBySms(phone)
        // the recent-accounts page the second login started from stays below: back to the home
        if (host.top() !is MainActivity) host.back()
        assertTrue(host.top() is MainActivity)
    }

    @Test
    fun switchToAnotherAccountAndDeleteOneInEditMode() {
        val host = Host(File("target/test-shots")).home()
        if (host.find("Later") != null) assertTrue(host.tap("Later")) // the update offer
        loginBySms(host, "13700000101")
        val first = AccountSdk.getLoginUid()
        loginBySms(host, "13700000102")
        val second = AccountSdk.getLoginUid()
        assertFalse(first == second)

        // the switch page (the host's call): both accounts listed, the current one marked
        SwitchAccountActivity.start(host.top(), false)
        host.settle(3000)
        assertTrue(host.top() is SwitchAccountActivity)
        assertTrue(host.find("User$second") != null)
        // tapping the other account logs it in again by its device password and closes the page
        assertTrue(host.tap("User$first"))
        host.settle(3000)
        assertTrue(host.waitFor { AccountSdk.getLoginUid() == first && host.top() is MainActivity })
        assertTrue(host.top() is MainActivity)

        // the editable page: Edit shows the delete button of the account not logged in
        host.top().startActivity(SwitchAccountActivity.createIntent(host.top(), true))
        host.settle(3000)
        assertTrue(host.tap("Edit"))
        assertTrue(host.find("Done") != null)
        assertTrue(host.tap("tv_clear"))
        assertTrue(host.find("User$second") == null)
        assertEquals(listOf(first), LoginHistory.getHistory().map { it.uid })
        // Back leaves edit mode first, then the page
        host.back()
        assertTrue(host.find("Edit") != null)
        host.back()
        assertTrue(host.top() is MainActivity)
    }
}
