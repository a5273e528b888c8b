/*
 * Declares the callback types that the account API's calls answer through, one per call;
 * LoginStatusCallback is a fun interface, so a lambda can implement it.
 */
package com.renvozo.library.account.open

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean

/** Answers AccountNewCommonApi.requestThirteenCertification: whether the 13+ certification was submitted. */
interface CertificationListener {
    fun onNoToken()
    fun onResult(submitted: Boolean)
    fun onUnknown()
    fun onError(e: Exception)
}

/** Answers AccountNewCommonApi.getLoginStatus. */
fun interface LoginStatusCallback {
    fun onResult(isLogin: Boolean)
}

/** Answers AccountNewCommonApi.getNewestLoginUserInfo. */
interface NewestLoginUserCallback {
    fun onSuccess(bean: AccountSdkLoginSuccessBean)
    fun onFail(msg: String)
}
