/*
 * Opens the area-code picker directly, waits for its list to fill, then taps the Hong Kong row. It
 * checks both the activity result and the static selectedAreaCode the pick sets.
 */
package com.renvozo.library.account.city.activity

import android.app.Activity
import android.os.Looper
import android.widget.ListView
import com.renvozo.library.account.R
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AccountSdkMobilePhoneCodeActivityTest {
    /** The picked code is kept for the process: later tests' login pages would show it. */
    @After
    fun tearDown() {
        AccountSdkMobilePhoneCodeActivity.selectedAreaCode = null
    }

    @Test
    fun pickingACountryReturnsItsAreaCode() {
        StandInServer.start()
        AccountSdk.init("client-a", "secret-a", "https://account.invalid/")
        val activity = Robolectric.buildActivity(AccountSdkMobilePhoneCodeActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.accountsdk_area_code_list)
        // The list fills after setup, so the loop idles the main looper and sleeps until the list
        // has rows or 30 seconds pass.
        val deadline = System.currentTimeMillis() + 30_000
        while (list.adapter.count == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Rows are strings that start with the country's name; first throws if none matches.
        val hongKong = (0 until list.adapter.count).first { (list.adapter.getItem(it) as String).startsWith("Hong Kong") }
        list.performItemClick(null, hongKong, 0)

        // The pick finishes with RESULT_OK and a serialized AccountSdkMobileCodeBean under
        // MOBILE_CODE_BEAN. The same code, 852, is kept in selectedAreaCode.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val bean = shadowOf(activity).resultIntent.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean
        assertEquals("852", bean.code)
        assertEquals("852", AccountSdkMobilePhoneCodeActivity.selectedAreaCode)
    }
}
