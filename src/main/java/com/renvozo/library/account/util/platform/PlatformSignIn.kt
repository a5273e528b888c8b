package com.renvozo.library.account.util.platform

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.PlatformApi
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import standin.account.PlatformSignInKit

/**
 * The login pages' third-party sign-in (AccountSdk's platform API): the platform's sign-in kit
 * hands back a token, and the account server logs in with it (grant_type external_account). The
 * kit answers by callback, so no activity result carries a sign-in here.
 */
object PlatformSignIn : PlatformApi {
    override fun login(activity: Activity, platform: AccountSdkPlatform) {
        val host = activity as? FragmentActivity ?: return
        PlatformSignInKit.signIn(activity, platform) { token ->
            if (token != null && !host.isFinishing) AccountSdkLoginThirdUtil.requestLogin(host, token, platform, null, false)
        }
    }

    override fun handleSignInResult(activity: Activity, fragment: Fragment?, platform: AccountSdkPlatform, code: Int, data: Intent?) {
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
