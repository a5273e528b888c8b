/*
 * Calls the login and registration models directly inside runBlocking against StandInServer, with
 * no activity involved. A code is always requested first and then read back with
 * AccountApi.lastCode, and the tests assert the server's meta codes for wrong, empty or unknown
 * input. The tests save sessions and history entries themselves through AccountSessionManager and
 * LoginHistory, and later asserts read that state back.
 */
package com.renvozo.library.account.activity.model

import account.session.AccountSessionManager
import account.session.LoginHistory
import android.content.Context
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.server.AccountApi
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AccountLoginModelTest {
    private val app get() = BaseApplication.getApplication()

    /**
     * Each test starts the server and initialises client-a, whose id also forms the stored token
     * key checked below.
     */
    @Before
    fun setUp() {
        StandInServer.start()
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
    }

    /**
     * Builds a phone bean with area code 86. Its type defaults to login, and sign-up passes
     * register instead.
     */
    private fun phone(number: String, type: String = "login") = AccountSdkVerifyPhoneDataBean().apply {
        phoneCC = "86"; phoneNum = number; this.type = type
    }

    @Test
    fun smsLoginChecksTheCodeAndSavesTheSessionEncrypted() = runBlocking {
        val model = AccountLoginModel(app)
        val bean = phone("13800000001")
        assertTrue(model.requestLoginSmsVerify(SceneType.FULL_SCREEN, bean, null).isSuccess)
        // Picks a wrong code: 0000 unless that is the last code sent, in which case 1111.
        val wrong = model.smsLogin(bean, "0000".takeIf { it != AccountApi.lastCode("86", "13800000001") } ?: "1111", null, SceneType.FULL_SCREEN, false)
        assertEquals(21405, wrong.meta.code)
        val empty = model.smsLogin(bean, "", null, SceneType.FULL_SCREEN, false)
        assertFalse(empty.isSuccess)

        val ok = model.smsLogin(bean, AccountApi.lastCode("86", "13800000001"), null, SceneType.HALF_SCREEN, false)
        assertTrue(ok.toString(), ok.isSuccess)
        val login = ok.data!!
        AccountSessionManager.saveLoginSuccess(login, AccountSdk.getClientId())

        assertTrue(AccountSdk.isLogin())
        assertEquals(login.access_token, AccountSdk.getAccessToken())
        val stored = app.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE)
            .getString("PREFERENCES_KEY_TOKEN_client-a", null)
        // The value stored under the client's token key must differ from the raw access token.
        assertNotEquals(login.access_token, stored)
        // With the in-memory login bean cleared, getLoginInfo has to rebuild it, so the matching
        // webview token shows that the saved session reads back.
        AccountSessionManager.resetLoginBeanCache()
        assertEquals(login.webview_token, AccountSdk.getLoginInfo().webview_token)

        AccountSessionManager.logout(false)
        assertFalse(AccountSdk.isLogin())
    }

    @Test
    fun phoneRegisteredWithPasswordLogsInOnlyWithThatPassword() = runBlocking {
        val verify = PhoneVerifyModel(app)
        val bean = phone("13800000002", "register").apply { pwd = "secret123" }
        assertTrue(verify.requestSmsCode(null, bean).isSuccess)
        val registered = verify.startRegister(bean, AccountApi.lastCode("86", "13800000002"), null)
        assertTrue(registered.toString(), registered.isSuccess)

        val model = AccountLoginModel(app)
        // Four password logins in order: a wrong password, an empty one, a phone with no account,
        // then the registered password. Only the last one is expected to succeed.
        assertEquals(21406, model.phoneLogin("86", "13800000002", "wrong-pass", null, false).meta.code)
        assertFalse(model.phoneLogin("86", "13800000002", "", null, false).isSuccess)
        assertEquals(21304, model.phoneLogin("86", "13899999999", "secret123", null, false).meta.code)
        assertTrue(model.phoneLogin("86", "13800000002", "secret123", null, false).isSuccess)

        // the same account from another client needs the user's consent first
        AccountSdk.init("client-b", "secret-b", "https://account.invalid/")
        assertEquals(45224, model.phoneLogin("86", "13800000002", "secret123", null, false).meta.code)
        assertTrue(model.phoneLogin("86", "13800000002", "secret123", null, true).isSuccess)
    }

    @Test
    fun emailRegistrationNeedsTheEmailedCode() = runBlocking {
        val register = AccountEmailRegisterModel(app)
        assertFalse(register.requestIsPasswordStrong("short").isSuccess)
        val pending = register.requestAccessToken("ann@example.org", "goodpass1", null, null)
        // Registration first answers with a register token and a flag saying the email must be
        // verified. createAccount then needs that token plus the emailed code.
        assertTrue(pending.toString(), pending.data!!.isNeed_verify_email)
        assertTrue(register.requestEmailVerifyCode("ann@example.org", null).isSuccess)
        val token = pending.data!!.register_token!!
        assertEquals(21405, register.createAccount(token, "9999".takeIf { it != AccountApi.lastCode(null, "ann@example.org") } ?: "8888").meta.code)
        assertTrue(register.createAccount(token, AccountApi.lastCode(null, "ann@example.org")).isSuccess)

        val model = AccountLoginModel(app)
        assertTrue(model.emailLogin("ann@example.org", "goodpass1", null, false).isSuccess)
        assertFalse(model.emailLogin("", "goodpass1", null, false).isSuccess)
    }

    @Test
    fun recentAccountLogsInAgainByDevicePassword() = runBlocking {
        val model = AccountLoginModel(app)
        val bean = phone("13800000003")
        model.requestLoginSmsVerify(SceneType.FULL_SCREEN, bean, null)
        val login = model.smsLogin(bean, AccountApi.lastCode("86", "13800000003"), null, SceneType.FULL_SCREEN, false).data!!
        // Saves the user together with the device_login_pwd from this login. The history bean read
        // back is then enough for devicePasswordLogin.
        LoginHistory.saveHistory(login.user, login.platform, login.device_login_pwd)

        val recent: AccountSdkUserHistoryBean = LoginHistory.getLatestUser()!!
        assertEquals("13800000003", recent.phone)
        assertTrue(model.devicePasswordLogin(recent, null).isSuccess)
        // A bean holding only a device password the server never issued is refused with its own
        // code, 43001.
        assertEquals(43001, model.devicePasswordLogin(AccountSdkUserHistoryBean().apply { devicePassword = "stale" }, null).meta.code)
        LoginHistory.removeHistory(recent)
        assertEquals(null, LoginHistory.getLatestUser())
    }
}
