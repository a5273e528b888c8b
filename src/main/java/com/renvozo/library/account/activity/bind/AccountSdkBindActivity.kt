package com.renvozo.library.account.activity.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.NormalBindPhoneDialogFragment
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode

/**
 * The bind-phone page by SMS code (bind, verify the bound phone, unbind, change phone, as the
 * "UiMode" extra says): it hosts NormalBindPhoneDialogFragment, whose view model reads the extras.
 * The result (RESULT_OK with "js_script" for the web page) goes back to the page that started it.
 */
class AccountSdkBindActivity : AccountSdkFragmentTransactionActivity() {

    override fun getContainerId(): Int = R.id.ll_login

    override fun getScreenType(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_screen_activity)
        if (savedInstanceState == null) {
            addFragment(NormalBindPhoneDialogFragment())
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(
            context: Context, mode: BindUIMode, bindData: AccountSdkBindDataBean, handleCode: String,
            allowUpdated: Boolean, showUnbindOldPhone: Boolean
        ): Intent = Intent(context, AccountSdkBindActivity::class.java)
            .putExtra("UiMode", mode)
            .putExtra("bind_data", bindData)
            .putExtra("handle_code", handleCode)
            .putExtra("allow_updated", allowUpdated)
            .putExtra("show_unbind_old_phone", showUnbindOldPhone)
            .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    }
}
