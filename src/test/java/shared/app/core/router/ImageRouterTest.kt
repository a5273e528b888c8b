package shared.app.core.router

import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Host
import standin.server.StandInServer
import java.io.File

/** From the launcher, the home screen's account click opens the login page through LoginRouter. */
@RunWith(RobolectricTestRunner::class)
class ImageRouterTest {

    @Before
    fun setUp() {
        StandInServer.start()
    }

    @After
    fun tearDown() = Host.resetClickThrottle()

    @Test
    fun homeAccountClickOpensTheLoginPageAndItsPasswordEntry() {
        val host = Host(File("target/test-shots")).home()
        assertTrue(host.tap("SnapPass"))
        // a first login with no history opens the full-screen SMS page (once the router has
        // fetched the other apps' logins)
        assertTrue(host.waitFor { host.top() is AccountSdkLoginSmsActivity })
        // its password entry goes to the phone and password page
        assertTrue(host.tap("tv_login_by_password"))
        host.settle(2000)
        assertTrue(host.top() is AccountSdkLoginPhoneActivity)
    }
}
