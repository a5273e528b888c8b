package com.renvozo.library.mtsubxml.util

import android.app.Activity
import account.login.router.LoginRouter
import account.session.AccountEvent
import account.session.AccountUserHolder
import androidx.lifecycle.Observer
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsubxml.MTSubXml
import vendor.subscription.sdk.internal.data.ProductListData

/**
 * The signed-in user as the subscription windows see it: the account library's session, or the
 * user the app handed to MTSub. Signing in goes through the account library's login pages.
 */
object AccountsBaseUtil {
    /** Hears the end of a sign-in the windows started. */
    open class OnLoginCallback {
        open fun onLoginSuccess() {}
        open fun onLoginFailed() {}
    }

    private var loginCallback: OnLoginCallback? = null
    private var observer: Observer<AccountEvent>? = null

    @JvmStatic
    fun isLogin(): Boolean = !MTSub.getUserIdAccessToken().isNullOrEmpty()

    @JvmStatic
    fun getUid(): String = if (isLogin()) MTSub.getUid() else ""

    @JvmStatic
    fun getAccessToken(): String = MTSub.getUserIdAccessToken() ?: ""

    @JvmStatic
    fun getUserName(): String? = if (isLogin()) AccountUserHolder.getCurrentUser()?.screen_name else null

    @JvmStatic
    fun getAvatarUrl(): String? = if (isLogin()) AccountUserHolder.getCurrentUser()?.avatar else null

    /** The callback of the sign-in under way, if any. */
    @JvmStatic
    fun currentCallback(): OnLoginCallback? = loginCallback

    /** The callback of the sign-in under way; null drops it. */
    @JvmStatic
    fun setLoginCallback(callback: OnLoginCallback?) {
        loginCallback = callback
        if (callback == null) {
            observer?.let { AccountSdk.getEventData().removeObserver(it) }
            observer = null
        }
    }

    /** Opens the login pages; [callback] hears of the sign-in they end with (account event 18). */
    @JvmStatic
    fun login(activity: Activity?, callback: OnLoginCallback?) {
        activity ?: return
        setLoginCallback(null)
        loginCallback = callback
        val loginObserver = Observer<AccountEvent> { event ->
            if (event.type == 18 && isLogin()) {
                val pending = loginCallback
                setLoginCallback(null)
                pending?.onLoginSuccess()
            }
        }
        observer = loginObserver
        AccountSdk.getEventData().observeForever(loginObserver)
        LoginRouter.startLoginFromBuilder(activity, LoginBuilder(UI.FULL_SCREEN))
    }

    /** [result] true at once when signed in, else after the sign-in the login pages end with. */
    @JvmStatic
    fun loginIfNeed(
        product: ProductListData.ListData?, callback: MTSubXml.VipWindowCallback?, activity: Activity?,
        result: (Boolean) -> Unit
    ) {
        if (isLogin()) {
            result(true)
            return
        }
        login(activity, object : OnLoginCallback() {
            override fun onLoginSuccess() = result(true)
            override fun onLoginFailed() = result(false)
        })
    }
}
