/*
 * Runs SMS code login on a directly built SMS activity: type a number, request a code, answer the
 * policy, then enter a wrong code and then the right one. The page swaps fragments in
 * R.id.fragment_content, from the phone input to NewAccountSdkSmsVerifyFragment, so views are
 * looked up through whichever fragment is current. AccountApi.lastCode reads the code the server
 * issued for area code 86 and the number.
 */
package com.renvozo.library.account.activity.login

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AccountSdkLoginSmsActivityTest {

    /**
     * Polls for up to 30 s in 20 ms steps, idling the main looper each time. It does not fail on
     * timeout; the assertions after it do.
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
    fun smsCodeLoginWithCountdownAndAWrongCodeFirst() {
        StandInServer.start()
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
        // Cleared so the number goes out under the 86 area code that lastCode is later queried
        // with.
        com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity.selectedAreaCode = null
        val intent = Intent(BaseApplication.getApplication(), AccountSdkLoginSmsActivity::class.java)
            .putExtra("login_session", LoginSession(LoginBuilder(UI.FULL_SCREEN)))
        val activity = Robolectric.buildActivity(AccountSdkLoginSmsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val input = activity.supportFragmentManager.findFragmentById(com.renvozo.library.account.R.id.fragment_content)!!
        val phone = input.requireView().findViewById<android.widget.EditText>(com.renvozo.library.account.R.id.et_login_phone)
        phone.setText("13600000001")
        input.requireView().findViewById<android.view.View>(com.renvozo.library.account.R.id.btn_login_get_sms).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Both must hold: the server has issued a code, and the verify fragment has replaced the
        // phone input.
        settle { AccountApi.lastCode("86", "13600000001") != null &&
                activity.supportFragmentManager.findFragmentById(com.renvozo.library.account.R.id.fragment_content) is NewAccountSdkSmsVerifyFragment }
        val verify = activity.supportFragmentManager.findFragmentById(com.renvozo.library.account.R.id.fragment_content) as NewAccountSdkSmsVerifyFragment
        val remain = verify.requireView().findViewById<android.widget.TextView>(com.renvozo.library.account.R.id.tv_remain_time)
        // The countdown text is checked only for an "s", not for a particular number of seconds.
        assertTrue(remain.text.toString(), remain.text.contains("s"))

        val code = verify.requireView().findViewById<android.widget.EditText>(com.renvozo.library.account.R.id.et_input_code)
        val right = AccountApi.lastCode("86", "13600000001")
        // Picks a code that cannot be the right one: 1111 when the real code is 0000, otherwise
        // 0000. Setting the text is enough to submit; no button is pressed.
        code.setText(if (right == "0000") "1111" else "0000")
        settle { ShadowToast.getTextOfLatestToast() == "Wrong code" }
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast())
        assertFalse(AccountSdk.isLogin())

        code.setText(right)
        settle { activity.isFinishing }
        assertTrue(AccountSdk.isLogin())
        // Moves the main looper clock 61 s ahead so delayed tasks, such as the countdown's ticks,
        // run before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
    }
}
