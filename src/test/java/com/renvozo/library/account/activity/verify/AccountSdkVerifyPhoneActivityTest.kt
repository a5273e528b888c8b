package com.renvozo.library.account.activity.verify

import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.AccountSdkQueryResultActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkInputPhoneViewModel
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.talralor.snappass.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.server.AccountApi
import standin.server.StandInServer
import start.Host
import java.io.File

/**
 * From the launcher: an account made by SMS login, then the help centre's phone query (the
 * input-phone step asks for the code and opens the verify page): an empty number and a wrong code
 * are refused, the right code shows how the phone's account logs in; an unknown phone is refused.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSdkVerifyPhoneActivityTest {

    @Before
    fun setUp() {
        StandInServer.start()
        AccountSdkMobilePhoneCodeActivity.selectedAreaCode = null
    }

    @After
    fun tearDown() = Host.resetClickThrottle()

    private fun bean(phone: String) = AccountSdkVerifyPhoneDataBean().apply {
        from = 4 // the help centre's "which way does this phone log in"
        phoneCC = "86"
        phoneNum = phone
        type = "verification"
        phoneEncode = phone.take(3) + "****" + phone.takeLast(4)
    }

    /** The input-phone step of the help centre: asks the server for a code, then opens the verify page. */
    private fun query(host: Host, phone: String) {
        val page = host.top() as BaseAccountSdkActivity
        ViewModelProvider(page).get(AccountSdkInputPhoneViewModel::class.java).requestVerifyCode(page, bean(phone), null, 16)
        host.settle(3000)
    }

    @Test
    fun queryTheLoginMethodsOfAPhoneByItsSmsCode() {
        val host = Host(File("target/test-shots")).home()
        if (host.find("Later") != null) assertTrue(host.tap("Later")) // the update offer
        // an account made from the home's account click: SMS login of a new phone
        host.loginBySms("13700000201")
        assertTrue(host.top() is MainActivity)

        AccountSdkHelpCenterActivity.start(host.top(), 4)
        host.settle(2000)
        // an empty number: the server refuses to send, the verify page doesn't open
        query(host, "")
        assertTrue(host.top() is AccountSdkHelpCenterActivity)
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Please enter the phone number" })

        query(host, "13700000201")
        assertTrue(host.waitFor { host.top() is AccountSdkVerifyPhoneActivity })
        assertNotNull(host.find("A code was sent by SMS to +86 137****0201"))
        val right = AccountApi.lastCode("86", "13700000201")!!
        assertTrue(host.type("et_input_code", if (right == "0000") "1111" else "0000"))
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Wrong code" })
        assertTrue(host.top() is AccountSdkVerifyPhoneActivity)
        assertTrue(host.type("et_input_code", right))
        host.settle(3000)
        assertTrue(host.waitFor { host.top() is AccountSdkQueryResultActivity })
        assertNotNull(host.find("SMS code · +86 13700000201"))
        assertNull(host.find("Email"))
        host.back()
        assertTrue(host.top() is AccountSdkHelpCenterActivity)

        // a phone no account uses: the right code, and the server's answer as the message
        query(host, "13700000299")
        assertTrue(host.waitFor { host.top() is AccountSdkVerifyPhoneActivity })
        assertTrue(host.type("et_input_code", AccountApi.lastCode("86", "13700000299")!!))
        host.settle(3000)
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "This phone is not registered" })
        assertFalse(host.top() is AccountSdkQueryResultActivity)
    }
}
