/*
 * Gives Java and Kotlin callers callback-style entry points over the account user calls. Each
 * launches a coroutine in GlobalScope on the main dispatcher, builds an AccountCommonModel for the
 * current application, awaits its request and reports the outcome to the listener on the main
 * thread. The two login-user calls also save the fetched user through AccountUserHolder and then
 * reset the session's login bean cache on the IO dispatcher before calling back. These coroutines
 * are not tied to any lifecycle.
 */
package com.renvozo.library.account.api

import android.app.Application
import android.text.TextUtils
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.CertificationListener
import com.renvozo.library.account.open.LoginStatusCallback
import com.renvozo.library.account.open.NewestLoginUserCallback
import account.session.AccountSessionManager
import account.session.AccountUserHolder

object AccountNewCommonApi {

    /**
     * 判断用户是否已提交13周岁认证
     */
    @JvmStatic
    fun requestThirteenCertification(listener: CertificationListener) {
        // No request is made without an access token; the listener then gets only onNoToken.
        val loginInfo = AccountSdk.getLoginInfo()
        val accessToken = AccountSdk.getAccessToken(loginInfo)
        if (TextUtils.isEmpty(accessToken)) {
            listener.onNoToken()
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            val model = AccountCommonModel(BaseApplication.getApplication())
            try {
                val result = model.requestAccountInfo(accessToken)
                // A null response throws here and, like any other exception in the try, reaches
                // onError. Only the strings "1" and "0" give a result; a missing is_submit key or
                // any other value ends in onUnknown.
                val userMap = result.response!!
                when (userMap["is_submit"] as String?) {
                    "1" -> listener.onResult(true)
                    "0" -> listener.onResult(false)
                    else -> listener.onUnknown()
                }
            } catch (e: Exception) {
                listener.onError(e)
            }

        }
    }

    /**
     * 拉取并保存当前登录用户, 回调是否处于登录状态
     */
    @JvmStatic
    fun getLoginStatus(callback: LoginStatusCallback) {
        GlobalScope.launch(Dispatchers.Main) {
            val baseApplication: Application = BaseApplication.getApplication()
            val model = AccountCommonModel(baseApplication)
            val loginUser: AccountApiResult<AccountSdkLoginSuccessBean?> = model.getLoginUser()
            // On a failed fetch the callback gets the locally stored login state from
            // AccountSdk.isLogin rather than false.
            if (!loginUser.isSuccess()) {
                callback.onResult(AccountSdk.isLogin())
            } else {
                // Saving and the cache reset run off the main thread, and onResult(true) fires
                // only after both have finished.
                withContext(Dispatchers.IO) {
                    val loginSuccessBean = loginUser.response!!
                    AccountUserHolder.saveUser(loginSuccessBean.user)
                    AccountSessionManager.resetLoginBeanCache()
                }
                callback.onResult(true)
            }
        }
    }

    /**
     * 拉取并保存当前登录用户, 成功时回调最新的用户信息
     */
    @JvmStatic
    fun getNewestLoginUserInfo(callback: NewestLoginUserCallback?) {
        GlobalScope.launch(Dispatchers.Main) {
            val baseApplication: Application = BaseApplication.getApplication()
            val model = AccountCommonModel(baseApplication)
            val loginUser: AccountApiResult<AccountSdkLoginSuccessBean?> = model.getLoginUser()
            if (!loginUser.isSuccess()) {
                // The failure text is the prefix followed by the meta's string form.
                callback?.onFail("refresh fail.error:" + loginUser.meta)
            } else {
                // The fetched user is saved even when callback is null.
                withContext(Dispatchers.IO) {
                    val loginSuccessBean = loginUser.response!!
                    AccountUserHolder.saveUser(loginSuccessBean.user)
                    AccountSessionManager.resetLoginBeanCache()
                }
                callback?.onSuccess(loginUser.response!!)
            }
        }
    }
}
