/*
 * Gives login activities a lazily created view model whose class each subclass picks, and hands
 * activity results to the platform API from AccountSdk. Request code 9001 goes to
 * handleSignInResult as GOOGLE and every other code goes to handleActivityResult. Nothing is
 * forwarded when getPlatformApi returns null.
 */
package com.renvozo.library.account.activity.login

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdk

abstract class AccountSdkLoginBaseActivity<T : BaseLoginRegisterViewModel> : BaseAccountLoginRegisterActivity() {

    abstract fun getLoginViewModelClass(): Class<T>

    /**
     * Built on first read through ViewModelProvider scoped to this activity, so the same instance
     * survives configuration changes while the activity stays alive.
     */
    val loginViewModel: T by lazy {
        ViewModelProvider(this).get(getLoginViewModelClass())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val api = AccountSdk.getPlatformApi()
        // 9001 is the request code of the Google sign-in flow
        if (requestCode == 9001) {
            api?.handleSignInResult(this, null, AccountSdkPlatform.GOOGLE, 0, data)
        } else api?.handleActivityResult(requestCode, resultCode, data)
    }
}
