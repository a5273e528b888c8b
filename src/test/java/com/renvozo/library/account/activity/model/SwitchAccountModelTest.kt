/*
 * Checks SwitchAccountModel's list of remembered accounts against StandInServer, and how
 * SwitchAccountAdapter removes rows. Logins go through AccountLoginModel by SMS, and
 * loginAndRemember then saves the session and a LoginHistory entry. The model reads that history
 * back and drops entries whose device password no longer holds.
 */
package com.renvozo.library.account.activity.model

import account.session.AccountSessionManager
import account.session.LoginHistory
import android.app.Activity
import com.renvozo.library.account.activity.viewmodel.SwitchAccountAdapter
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.server.AccountApi
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SwitchAccountModelTest {
    private val app get() = BaseApplication.getApplication()

    @Before
    fun setUp() {
        StandInServer.start()
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
    }

    /**
     * Requests a code and logs in with the last one the server sent. The result is neither saved
     * nor remembered here.
     */
    private suspend fun smsLogin(number: String): AccountSdkLoginSuccessBean {
        val model = AccountLoginModel(app)
        val bean = AccountSdkVerifyPhoneDataBean().apply { phoneCC = "86"; phoneNum = number }
        model.requestLoginSmsVerify(SceneType.FULL_SCREEN, bean, null)
        return model.smsLogin(bean, AccountApi.lastCode("86", number), null, SceneType.FULL_SCREEN, false).data!!
    }

    private suspend fun loginAndRemember(number: String) {
        val login = smsLogin(number)
        AccountSessionManager.saveLoginSuccess(login, AccountSdk.getClientId())
        LoginHistory.saveHistory(login.user, login.platform, login.device_login_pwd)
    }

    @Test
    fun historyAccountsWhoseDevicePasswordIsStaleAreDisabled() = runBlocking {
        loginAndRemember("13900000001")
        loginAndRemember("13900000002")
        val model = SwitchAccountModel(app)
        // The newest login comes first: 13900000002 was remembered after 13900000001.
        assertEquals(listOf("13900000002", "13900000001"), model.getAvailableHistoryBeanList(false)!!.map { it.phone })

        smsLogin("13900000001") // a login elsewhere gives that account a new device password
        // The second SMS login replaced the first account's device password. The model therefore
        // leaves that entry out of the list, and the stored history keeps it marked disabled
        // instead of deleting it.
        val left = model.getAvailableHistoryBeanList(false)!!
        assertEquals(listOf("13900000002"), left.map { it.phone })
        assertEquals(false, LoginHistory.getHistory().first { it.phone == "13900000001" }.isEnabled)
    }

    @Test
    fun removingAnAccountFromTheListDropsOnlyThatRow() {
        val adapter = SwitchAccountAdapter(Robolectric.buildActivity(Activity::class.java).get())
        val a = AccountSdkUserHistoryBean().apply { uid = "1" }
        val b = AccountSdkUserHistoryBean().apply { uid = "2" }
        adapter.setAccounts(arrayListOf(a, b))
        // Removing a bean that matches no row keeps both rows; removing a listed bean leaves one.
        adapter.removeAccount(AccountSdkUserHistoryBean().apply { uid = "3" })
        assertEquals(2, adapter.itemCount)
        adapter.removeAccount(a)
        assertEquals(1, adapter.itemCount)
    }
}
