package com.renvozo.library.mtsubxml.util

import account.login.router.LoginRouter
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.mtsub.MTSub

/**
 * The signed-in user as the subscription windows see it: the account library's session, or the
 * user the app handed to MTSub.
 */
object AccountsBaseUtil {
    @JvmStatic
    fun isLogin(): Boolean = !MTSub.getUserIdAccessToken().isNullOrEmpty()

    @JvmStatic
    fun getUid(): String = if (isLogin()) MTSub.getUid() else ""

    @JvmStatic
    fun getAccessToken(): String = MTSub.getUserIdAccessToken() ?: ""

    /** Told once the user has signed in. */
    abstract class OnLoginCallback {
        open fun onLoginSuccess() {}
    }

    /**
     * Opens the account library's login; when [activity] comes back with the user signed in, the
     * account's token goes to MTSub and [callback] is told.
     */
    @JvmStatic
    fun login(activity: FragmentActivity, callback: OnLoginCallback) {
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            private var left = false
            override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_PAUSE) left = true
                if (event == Lifecycle.Event.ON_DESTROY) activity.lifecycle.removeObserver(this)
                if (event == Lifecycle.Event.ON_RESUME && left) {
                    activity.lifecycle.removeObserver(this)
                    if (AccountSdk.isLogin()) {
                        MTSub.setUserIdAccessToken(AccountSdk.getAccessToken())
                        callback.onLoginSuccess()
                    }
                }
            }
        })
        LoginRouter.startLoginFromBuilder(activity, LoginBuilder(UI.FULL_SCREEN))
    }
}
