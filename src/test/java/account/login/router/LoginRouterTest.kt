/*
 * Checks which login page the router opens. With no saved history, a full-screen builder opens the
 * SMS page and a half-screen builder opens the screen activity on page 4. Once an account has been
 * saved, that account's platform picks the page: email, SMS carrying the saved phone, or the
 * recent-login page when a device password is stored. Each test starts StandInServer and
 * initialises AccountSdk before any routing. Routes made by startLoginFromBuilder are waited for
 * by polling, while routes made by startLogin are read at once.
 */
package account.login.router

import account.session.LoginHistory
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginRecentActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LoginRouterTest {
    private val app get() = BaseApplication.getApplication()

    @Before
    fun setUp() {
        standin.server.StandInServer.start()
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
    }

    /**
     * Reads Robolectric's next started activity once, without idling, so it only suits calls that
     * start the page synchronously, as startLogin does in these tests.
     */
    private fun started(): android.content.Intent = shadowOf(app).nextStartedActivity

    /** The page startLoginFromBuilder opens once it has fetched the other apps' logins. */
    private fun routed(): android.content.Intent {
        // Polls for up to 20 s. Each round idles the main looper so posted callbacks run, returns
        // the first started activity it finds, and otherwise sleeps 20 ms to let background work
        // finish. After the deadline it falls back to started().
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return started()
    }

    /**
     * Saves a history entry with uid "1" plus whatever the block sets; startLogin then routes on
     * the entry saved last.
     */
    private fun history(block: AccountSdkUserHistoryBean.() -> Unit) =
        LoginHistory.saveUserHistory(AccountSdkUserHistoryBean().apply { uid = "1"; block() })

    @Test
    fun firstLoginOpensTheSmsPageFullOrHalfScreen() {
        LoginRouter.startLoginFromBuilder(app, LoginBuilder(UI.FULL_SCREEN))
        assertEquals(AccountSdkLoginSmsActivity::class.java.name, routed().component!!.className)

        LoginRouter.startLoginFromBuilder(app, LoginBuilder(UI.HALF_SCREEN))
        val half = routed()
        assertEquals(AccountSdkLoginScreenActivity::class.java.name, half.component!!.className)
        // The page number travels as an int extra; the -1 default makes a missing extra fail the
        // check.
        assertEquals(4, half.getIntExtra("page", -1))
    }

    @Test
    fun theLastAccountChoosesThePage() {
        // An account whose platform is "email" routes to the email page.
        history { email = "ann@example.org"; platform = "email" }
        LoginRouter.startLogin(app, LoginSession(LoginBuilder(UI.FULL_SCREEN)))
        assertEquals(AccountSdkLoginEmailActivity::class.java.name, started().component!!.className)

        history { phone = "13800000009"; phone_cc = "86"; platform = "sms" }
        LoginRouter.startLogin(app, LoginSession(LoginBuilder(UI.FULL_SCREEN)))
        val sms = started()
        assertEquals(AccountSdkLoginSmsActivity::class.java.name, sms.component!!.className)
        // The LoginSession parcelled under "login_session" carries the saved phone as its
        // phoneExtra.
        val extra = sms.getParcelableExtra<LoginSession>("login_session")!!.phoneExtra as AccountSdkPhoneExtra
        assertEquals("13800000009", extra.phone)

        // The same phone entry with devicePassword set switches the route from the SMS page to the
        // recent-login page.
        history { phone = "13800000009"; phone_cc = "86"; platform = "sms"; devicePassword = "pwd" }
        LoginRouter.startLogin(app, LoginSession(LoginBuilder(UI.FULL_SCREEN)))
        assertEquals(AccountSdkLoginRecentActivity::class.java.name, started().component!!.className)
    }
}
