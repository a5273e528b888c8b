/*
 * Looks the platform up in AccountSdk's disabled set. If it is there, a short toast says that way
 * of logging in is unavailable and block does not run; otherwise block runs at once on the
 * caller's thread. checkPlatform is the same call.
 */
package com.renvozo.library.account.util.platform

import android.app.Activity
import android.widget.Toast
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdk

/** Runs a switch to another way of logging in only when this app offers it. */
object LoginPlatformGate {
    @JvmStatic
    fun check(activity: Activity?, platform: AccountSdkPlatform, block: () -> Unit) {
        if (AccountSdk.getDisabledPlatforms().contains(platform)) {
            Toast.makeText(activity, R.string.accountsdk_login_way_unavailable, Toast.LENGTH_SHORT).show()
        } else {
            block()
        }
    }

    @JvmStatic
    fun checkPlatform(activity: Activity?, platform: AccountSdkPlatform, block: () -> Unit) = check(activity, platform, block)
}
