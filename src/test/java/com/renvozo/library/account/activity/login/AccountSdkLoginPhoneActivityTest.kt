/*
 * Builds the password login activity directly with Robolectric, passing a full-screen
 * LoginSession, and drives it through its data binding. The first test registers 13700000001 with
 * password secret123 through PhoneVerifyModel, then tries a wrong password and then the right one.
 * The second test tries an unregistered number and follows the activity it starts. The first login
 * tap raises the policy dialog, answered by its positive button. settle() idles the main looper in
 * a loop so work queued by the login reaches the views before the checks.
 */
package com.renvozo.library.account.activity.login

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.AccountApi
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AccountSdkLoginPhoneActivityTest {

    @Before
    fun setUp() {
        StandInServer.start()
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
    }

    /**
     * Checks the condition, idles the main looper and sleeps 20 ms, for up to 30 s; the last idle
     * runs whatever the final reply queued. On timeout it returns quietly and leaves the failure
     * to the assertions after it.
     */
    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!until() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun phoneAndPasswordLogInAfterThePolicyIsAgreed() {
        runBlocking {
            val bean = AccountSdkVerifyPhoneDataBean().apply { phoneCC = "86"; phoneNum = "13700000001"; type = "register"; pwd = "secret123" }
            val model = PhoneVerifyModel(BaseApplication.getApplication())
            // The code is requested first so the server holds one for lastCode to hand to
            // startRegister.
            model.requestSmsCode(null, bean)
            model.startRegister(bean, AccountApi.lastCode("86", "13700000001"), null)
        }
        val intent = Intent(BaseApplication.getApplication(), AccountSdkLoginPhoneActivity::class.java)
            .putExtra("login_session", LoginSession(LoginBuilder(UI.FULL_SCREEN)))
        val activity = Robolectric.buildActivity(AccountSdkLoginPhoneActivity::class.java, intent).setup().get()
        val b = activity.dataBinding
        assertEquals("I have read and agree to the User Agreement and Privacy Policy",
            activity.findViewById<android.widget.TextView>(com.renvozo.library.account.R.id.tv_agree_rule).text.toString())
        b.etLoginPhoneNum.setText("13700000001")
        b.etLoginPhonePassword.setText("wrongpass1")
        b.btnLogin.performClick()
        // Idling lets the policy dialog show, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle()
        // the policy comes first: agreeing runs the login
        val policy = ShadowDialog.getLatestDialog() as AlertDialog
        policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { ShadowToast.getTextOfLatestToast() != null }
        // The number is registered, so a wrong password gives this toast and no login.
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast())
        assertFalse(AccountSdk.isLogin())

        b.etLoginPhonePassword.setText("secret123")
        Thread.sleep(1100) // the policy check ignores a second tap within a second
        // No dialog is answered on this tap: the policy agreed above carries over to the second
        // attempt.
        b.btnLogin.performClick()
        // With the right password the activity finishes once the login succeeds.
        settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertTrue(AccountSdk.isLogin())
    }

    @Test
    fun anUnknownNumberGoesToSmsLoginWithTheNumberAndTheServersMessage() {
        val intent = Intent(BaseApplication.getApplication(), AccountSdkLoginPhoneActivity::class.java)
            .putExtra("login_session", LoginSession(LoginBuilder(UI.FULL_SCREEN)))
        val activity = Robolectric.buildActivity(AccountSdkLoginPhoneActivity::class.java, intent).setup().get()
        activity.dataBinding.etLoginPhoneNum.setText("13912345678")
        activity.dataBinding.etLoginPhonePassword.setText("wrong-pass-1")
        activity.dataBinding.btnLogin.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // peek leaves the intent queued; nextStartedActivity below then takes it.
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        // the server doesn't know the number: the SMS login page, where a new number registers
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AccountSdkLoginSmsActivity::class.java.name, next.component?.className)
        assertEquals("This phone is not registered", ShadowToast.getTextOfLatestToast())
        val sms = Robolectric.buildActivity(AccountSdkLoginSmsActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The SMS page starts with the number typed on the password page.
        assertEquals("13912345678", sms.findViewById<EditText>(com.renvozo.library.account.R.id.et_login_phone).text.toString())
    }
}
