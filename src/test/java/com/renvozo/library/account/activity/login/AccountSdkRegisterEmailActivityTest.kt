/*
 * Drives email registration through the real activities under Robolectric. The register page takes
 * an email and password and a policy dialog is accepted. The server's verify-email dialog then
 * sends a code, and the verify page, which is started for result, is rebuilt from its intent to
 * try a wrong code and then the right one. The same LoginSession is then given to the email login
 * page to log the new account in. Dialogs and results only appear after settle or agree has idled
 * the main looper.
 */
package com.renvozo.library.account.activity.login

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AccountSdkRegisterEmailActivityTest {

    /**
     * Polls until the condition holds or 30 seconds pass, idling the main looper each round and
     * sleeping 20 ms so background work can post its results. The final idle runs whatever was
     * posted after the last check, so callers still assert the state themselves.
     */
    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!until() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Accepts the newest dialog, which must be an AlertDialog, by its positive button. The dialog
     * is returned so the caller can tell a later dialog apart from it by identity.
     */
    private fun agree(): android.app.Dialog {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return dialog
    }

    @Test
    fun registerByEmailCodeThenLogInByEmail() {
        StandInServer.start()
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
        val session = LoginSession(LoginBuilder(UI.FULL_SCREEN))
        val register = Robolectric.buildActivity(AccountSdkRegisterEmailActivity::class.java,
            Intent(BaseApplication.getApplication(), AccountSdkRegisterEmailActivity::class.java).putExtra("login_session", session)).setup().get()
        register.findViewById<android.widget.EditText>(R.id.et_email).setText("bo@example.org")
        register.findViewById<android.widget.EditText>(R.id.et_password).setText("goodpass2")
        register.findViewById<android.view.View>(R.id.btn_register).performClick()
        val policy = agree()
        // the server asks to verify the email: the dialog offers to send the code
        settle { ShadowDialog.getLatestDialog().let { it !== policy && it is AlertDialog && it !is android.app.ProgressDialog && it.isShowing } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Robolectric records the verify page as started for result rather than running it, so the
        // test builds that page from the recorded intent below.
        settle { shadowOf(register).peekNextStartedActivityForResult() != null }
        val started = shadowOf(register).peekNextStartedActivityForResult()
        assertNotNull(started)
        assertEquals(AccountSdkVerifyEmailActivity::class.java.name, started.intent.component!!.className)

        val verify = Robolectric.buildActivity(AccountSdkVerifyEmailActivity::class.java, started.intent).setup().get()
        val code = verify.findViewById<android.widget.EditText>(R.id.et_input_code)
        val right = AccountApi.lastCode(null, "bo@example.org")
        // Types a code sure to be wrong: 0000 unless that is the right one, in which case 1111.
        // The check fires on typing alone, with no button press.
        code.setText(if (right == "0000") "1111" else "0000")
        settle { verify.findViewById<android.widget.TextView>(R.id.tv_error_hint).text.isNotEmpty() }
        assertEquals("Wrong code", verify.findViewById<android.widget.TextView>(R.id.tv_error_hint).text.toString())
        code.setText(right)
        settle { verify.isFinishing }
        assertTrue(AccountSdk.isLogin())

        // and the new account logs in on the email page (an empty password is refused first)
        val email = Robolectric.buildActivity(AccountSdkLoginEmailActivity::class.java,
            Intent(BaseApplication.getApplication(), AccountSdkLoginEmailActivity::class.java).putExtra("login_session", session)).setup().get()
        email.dataBinding.etLoginEmail.setText("bo@example.org")
        assertFalse(email.dataBinding.btnLoginEmail.isEnabled)
        email.dataBinding.etLoginPassword.setText("goodpass2")
        email.dataBinding.btnLoginEmail.performClick()
        agree()
        settle { email.isFinishing }
        assertTrue(email.isFinishing)
    }
}
