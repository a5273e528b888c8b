package shared.app.core.router

import app.local.proto.prefs.UserPreferences
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.talralor.snappass.utilities.DataStoreUtil.userDataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shared.app.core.util.ClickThrottle
import start.Host
import standin.server.StandInServer
import java.io.File

/** From the launcher, the home screen's account click opens the login page through LoginRouter. */
@RunWith(RobolectricTestRunner::class)
class ImageRouterTest {

    @Before
    fun setUp() {
        StandInServer.start()
        runBlocking {
            RuntimeEnvironment.getApplication().userDataStore.updateData { UserPreferences.getDefaultInstance() }
        }
    }

    // The click throttle keeps its last click's uptime in a static while Robolectric restarts the
    // clock each test: leave it as a new process has it, so later tests' first clicks go through.
    @After
    fun tearDown() {
        ClickThrottle::class.java.getDeclaredField("last").apply { isAccessible = true }.setLong(null, -500L)
    }

    @Test
    fun homeAccountClickOpensTheLoginPageAndItsPasswordEntry() {
        val host = Host(File("target/test-shots"))
        host.launch()
        assertTrue(host.tap("Agree"))
        host.settle(5000)
        assertTrue(host.tap("SnapPass"))
        // a first login with no history opens the full-screen SMS page (once the router has
        // fetched the other apps' logins)
        val end = System.currentTimeMillis() + 20_000
        while (host.top() !is AccountSdkLoginSmsActivity && System.currentTimeMillis() < end) host.settle(500)
        assertTrue(host.top() is AccountSdkLoginSmsActivity)
        // its password entry goes to the phone and password page
        assertTrue(host.tap("tv_login_by_password"))
        host.settle(2000)
        assertTrue(host.top() is AccountSdkLoginPhoneActivity)
    }
}
