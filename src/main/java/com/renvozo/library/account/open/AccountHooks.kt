package com.renvozo.library.account.open

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.renvozo.library.account.bean.AccountSdkPlatform

/** What a host app may plug into the login pages: clear its own login state, give its UI colours. */
interface AccountHook {
    fun clearLoginState()
    fun onLoadColors()
    fun getUiColors()

    /** Before the one-tap bind page offers the number. */
    fun prepareBind() {}
}

/** A third-party sign-in bridge: starts a platform's sign-in and takes the results it sends back. */
interface PlatformApi {
    fun login(activity: Activity, platform: AccountSdkPlatform)
    fun handleSignInResult(activity: Activity, fragment: Fragment?, platform: AccountSdkPlatform, code: Int, data: Intent?)
    fun handleResult(activity: Activity, fragment: Fragment?, platform: AccountSdkPlatform, code: Int, data: Intent?) =
        handleSignInResult(activity, fragment, platform, code, data)
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
