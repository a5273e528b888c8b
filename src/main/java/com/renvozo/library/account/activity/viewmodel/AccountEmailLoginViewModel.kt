/*
 * Drives email and password login: it calls the login model on the view model scope and shows a
 * loading state around the call. The result then goes down one of three branches. Success is
 * handed to the base class. Code 45224 opens an authenticator dialog. Any other failure is
 * reported and passed to handleEmailResult. Both failure branches can call emailLogin again with
 * new arguments, so one user action may run several login rounds.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import account.login.router.AccountSdkUtils
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import kotlinx.coroutines.launch

class AccountEmailLoginViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {
    private val loginModel = AccountLoginModel(application)

    /**
     * EMAIL is passed as the screen in the error reports and in the authenticator dialog.
     */
    override val screenName: ScreenName get() {
        return ScreenName.EMAIL
    }

    /**
     * Picks one of four report codes. Third-party platforms go to category 2 and carry params.
     * Other platforms go to category 8 for a new registration or 9 for a plain login, with no
     * params.
     */
    override fun onLoginSuccess(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        val value = if (AccountSdkLoginThirdUtil.hasBoundPhone(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }
        val params: MutableMap<String, String> = HashMap()
        // An empty platform keeps "value" out of params, and params reach a report only on the
        // third-party branch.
        if (platform.isNotEmpty()) {
            params["value"] = value
        }
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            params["platform"] = platform
            // isRegister_process splits a new account (C2A3L1) from an existing one (C2A3L2).
            if (loginSuccessBean.isRegister_process) {
                LoginStatistics.reportWithParams(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L1",
                    params
                )
            } else {
                LoginStatistics.reportWithParams(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L2",
                    params
                )
            }
        } else if (loginSuccessBean.isRegister_process) {
            LoginStatistics.reportSimple(
                activity,
                sceneType,
                "8",
                "3",
                "C8A3L1"
            )
        } else {
            LoginStatistics.reportSimple(
                activity,
                sceneType,
                "9",
                "3",
                "C9A3L1"
            )
        }
    }


    /**
     * captchaSigned is null on the first attempt. Retries pass either a signed captcha or
     * agreedAuthorization set to true.
     */
    fun emailLogin(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        email: String,
        password: String,
        captchaSigned: String?,
        agreedAuthorization: Boolean
    ) {
        // viewModelScope cancels this work when the view model is cleared. Loading is shown before
        // the suspending call and hidden after whichever branch runs.
        viewModelScope.launch {
            baseAccountSdkActivity.showLoading()
            val emailLoginResult =
                loginModel.emailLogin(email, password, captchaSigned, agreedAuthorization)
            val platform = AccountSdkPlatform.EMAIL.value
            if (emailLoginResult.isSuccess()) {
                // The email platform value fills both platform arguments here, just as in the
                // error reports below.
                handleLoginSuccess(
                    baseAccountSdkActivity,
                    platform,
                    platform,
                    emailLoginResult.getData()!!
                )
            } else if (emailLoginResult.getMeta().code == 45224) {
                // The login has to be confirmed in the authenticator dialog before retrying.
                AnalyticsReporter.reportError(
                    sceneType,
                    screenName,
                    platform,
                    platform,
                    emailLoginResult.getMeta().code
                )
                // launchWhenResumed holds the dialog until the activity is resumed, so it is not
                // shown while the activity is in the background.
                baseAccountSdkActivity.lifecycleScope.launchWhenResumed {
                    LoginAuthenticatorDialogFragment(
                        sceneType,
                        screenName,
                        platform,
                        platform,
                        emailLoginResult.getData()?.user,
                        null,
                    ) {
                        // Confirming in the dialog reruns the whole login with the same captcha
                        // but with agreedAuthorization forced to true. The rerun shows its own
                        // loading.
                        emailLogin(baseAccountSdkActivity, email, password, captchaSigned, true)
                    }.show(
                        baseAccountSdkActivity.supportFragmentManager,
                        "LoginAuthenticatorDialogFragment"
                    )
                }
            } else {
                AnalyticsReporter.reportError(
                    sceneType,
                    screenName,
                    platform,
                    platform,
                    emailLoginResult.getMeta().code
                )
                // The callback gets a raw captcha, signs it and retries with the caller's original
                // agreedAuthorization. The callback's second argument is ignored.
                handleEmailResult(
                    baseAccountSdkActivity,
                    emailLoginResult.getMeta(),
                    email,
                    null
                ) { captcha, _ ->
                    this@AccountEmailLoginViewModel.emailLogin(
                        baseAccountSdkActivity,
                        email,
                        password,
                        AccountSdkUtils.signCaptcha(captcha),
                        agreedAuthorization
                    )
                }
            }
            // This runs right after the dialog is queued, because launchWhenResumed returns at
            // once, so loading is hidden before the user answers the dialog.
            baseAccountSdkActivity.hideLoading()
        }
    }
}
