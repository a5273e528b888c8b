/*
 * Runs the phone-number-and-password login and reports statistics when a login succeeds. login()
 * starts a coroutine in viewModelScope that shows loading, awaits loginModel.phoneLogin and then
 * branches on the result. A success goes to the inherited handleLoginSuccess under the
 * PHONE_PASSWORD platform. A failure is reported to AnalyticsReporter and then handled by either
 * the authenticator dialog or handlePhoneResult. Both of those paths retry by calling login()
 * again, which starts a fresh coroutine. onLoginSuccess is the override that sends the success
 * statistics.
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
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import account.login.router.AccountSdkUtils
import kotlinx.coroutines.launch

class AccountPhoneViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Built once per view model from the application, so every login attempt and retry goes
     * through the same model.
     */
    private val loginModel = AccountLoginModel(application)

    /**
     * The extras map is filled only for a non-empty platform, and it is sent only in the
     * third-party branch. Any other platform, phone-password included, sends one fixed FULL_SCREEN
     * event with no extras, whatever sceneType holds.
     */
    override fun onLoginSuccess(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        //第三方登录账号绑定手机状态上报
        val isBindPhone =
            AccountSdkLoginThirdUtil.hasBoundPhone(loginSuccessBean)
        val allExtra: MutableMap<String, String> = HashMap()
        // With platform "" the map stays empty, so a third-party check on "" would report with no
        // "value" key.
        if (platform.isNotEmpty()) {
            allExtra["value"] = if (isBindPhone) "HasPhone" else "NoPhone"
        }
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            allExtra["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                //注册页面加载
                LoginStatistics.reportWithExtras(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L1",
                    allExtra
                )
            } else {
                //登录页面加载
                LoginStatistics.reportWithExtras(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L2",
                    allExtra
                )
            }
        } else {
            //手机号密码登录页面加载
            LoginStatistics.report(
                activity,
                SceneType.FULL_SCREEN,
                "3",
                "3",
                "C3A3L1"
            )
        }
    }

    override val screenName: ScreenName
        get() = ScreenName.PASSWORD


    /**
     * Every retry path re-enters this method with the same phone and password. Only captchaSigned
     * or agreedAuthorization can change between attempts.
     */
    fun login(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        password: String,
        captchaSigned: String?,
        agreedAuthorization: Boolean
    ) {
        // The coroutine is cancelled when the view model is cleared. If that happens while
        // phoneLogin is suspended, hideLoading at the end is never reached.
        viewModelScope.launch {
            baseAccountSdkActivity.showLoading()
            val result =
                loginModel.phoneLogin(
                    areaCode,
                    phoneNum,
                    password,
                    captchaSigned,
                    agreedAuthorization
                )
            if (result.isSuccess()) {
                handleLoginSuccess(
                    baseAccountSdkActivity,
                    AccountSdkPlatform.PHONE_PASSWORD.value,
                    "",
                    result.getData()!!
                )
            } else {
                // Error 45224 opens the authenticator dialog, which retries the login afterwards
                if (45224 == result.getMeta().code) {
                    // This report passes "" as its fourth argument, while the other failure report
                    // passes null.
                    AnalyticsReporter.reportLoginError(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.PHONE_PASSWORD.value,
                        "",
                        result.getMeta().code
                    )
                    // launchWhenResumed holds back the fragment transaction until the activity is
                    // resumed. This keeps show() from running while the activity is stopped.
                    baseAccountSdkActivity.lifecycleScope.launchWhenResumed {
                        (LoginAuthenticatorDialogFragment(
                            sceneType,
                            screenName,
                            AccountSdkPlatform.PHONE_PASSWORD.value,
                            "",
                            result.getData()?.user,
                            null
                        ) {
                            // The dialog's retry always sends true for agreedAuthorization,
                            // whatever the caller first passed.
                            login(
                                baseAccountSdkActivity,
                                areaCode,
                                phoneNum,
                                password,
                                captchaSigned,
                                true
                            )
                        }).show(
                            baseAccountSdkActivity.supportFragmentManager,
                            "LoginAuthenticatorDialogFragment"
                        )

                    }
                } else {
                    AnalyticsReporter.reportLoginError(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.PHONE_PASSWORD.value,
                        null,
                        result.getMeta().code
                    )
                    // Any other failure code is handed to handlePhoneResult along with the meta.
                    // When its callback supplies a captcha, login is repeated with
                    // AccountSdkUtils.signCaptcha(captcha) as captchaSigned, and the caller's
                    // agreedAuthorization is kept.
                    handlePhoneResult(
                        baseAccountSdkActivity,
                        result.getMeta(),
                        areaCode,
                        phoneNum,
                        null
                    ) { captcha, _ ->
                        login(
                            baseAccountSdkActivity,
                            areaCode,
                            phoneNum,
                            password,
                            AccountSdkUtils.signCaptcha(captcha),
                            agreedAuthorization
                        )
                    }
                }
            }
            // This runs on both the success and failure branches once phoneLogin returns. The
            // dialog and the retries run in their own coroutines, so loading is hidden before they
            // start, and a retry shows it again itself.
            baseAccountSdkActivity.hideLoading()
        }
    }
}
