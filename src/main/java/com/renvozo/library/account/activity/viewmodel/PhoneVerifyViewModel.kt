/*
 * Drives a phone-verification screen: it holds a verification data bean passed in by the screen,
 * asks for SMS or voice codes, and, once a code is entered, routes to a query, bind or
 * registration flow chosen by the bean's from value. Each network step runs in viewModelScope,
 * waits for a call on PhoneVerifyModel, and wraps it in the activity's loading indicator. A result
 * either opens AccountSdkQueryResultActivity and finishes the current activity with RESULT_OK, or
 * is shown as an error through inherited helpers. Call setVerifyBean first: the lifecycle hooks,
 * verifyAndLogin and onRuleChecked do nothing while the bean is null.
 */
package com.renvozo.library.account.activity.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkQueryResultActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import account.session.AccountBindNavigator
import account.session.InputDialogHelper
import account.login.router.AccountSdkUtils
import account.login.router.LoginSuccessHandler
import kotlinx.coroutines.launch

class PhoneVerifyViewModel(application: Application) :
    AccountSdkSmsViewModel(application) {

    /**
     * Written only through setVerifyBean; while it is null, every public entry point that reads it
     * returns without doing anything.
     */
    private var verifyBean: AccountSdkVerifyPhoneDataBean? = null
    /**
     * Runs every network request made here; each result is awaited inside a viewModelScope
     * coroutine before the screen is updated.
     */
    val model: PhoneVerifyModel = PhoneVerifyModel(application)

    override val screenName: ScreenName get() = ScreenName.PHONE_VERIFY

    /**
     * On resume, sends an SMS code request for the stored bean with no captcha; a failed network
     * check or a missing bean skips it.
     */
    override fun onActivityResumed(activity: BaseAccountSdkActivity) {
        if (AccountSdkUtils.isNetworkEnabled(activity, true)) {
            verifyBean?.let { bean ->
                requestSmsCode(activity, bean, null)
            }
        }
    }

    /**
     * On pause, sends a voice code request under the same checks, so pausing asks for a voice code
     * rather than an SMS code.
     */
    override fun onActivityPaused(activity: BaseAccountSdkActivity) {
        if (AccountSdkUtils.isNetworkEnabled(activity, true)) {
            verifyBean?.let { bean ->
                requestVoiceVerifyCode(activity, bean, null)
            }
        }
    }

    /**
     * Fragment attachment, session handling, number-based SMS requests and page refresh stay empty
     * here; this screen works only from the stored bean.
     */
    override fun onFragmentAttached(
        activity: BaseAccountSdkActivity,
        fragment: Fragment
    ) = Unit

    override fun handleLoginSession(activity: FragmentActivity, session: LoginSession?) = Unit

    /**
     * Returns false whatever has been entered.
     */
    override fun canSubmit(): Boolean = false

    override fun requestSmsVerifyCode(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: InputDialogHelper.RequestCallback
    ) {
    }

    override fun refreshPage() = Unit

    /**
     * Runs when the user submits a code. It returns silently if there is no bean or the network
     * check fails, then dispatches on bean.from, passing the same inputCode to each flow. A from
     * value other than 1, 4, 5 or 6 does nothing. Only the from == 1 path records a statistics
     * event before its request.
     */
    @SuppressLint("SwitchIntDef")
    override fun verifyAndLogin(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        canVoice: Boolean,
        onKeyboardCallback: InputDialogHelper.RequestCallback
    ) {
        val bean = verifyBean ?: return
        if (!AccountSdkUtils.isNetworkEnabled(activity, true)) {
            return
        }
        when (bean.from) {
            1 -> {
                LoginStatistics.trackEvent(
                    activity,
                    SceneType.FULL_SCREEN,
                    "1",
                    "2",
                    "C1A2L2S3"
                )
                checkPhoneIsRegistered(activity, bean, inputCode)
            }
            4 -> {
                startQueryLoginMethod(activity, bean, inputCode)
            }
            5 -> {
                startQueryBindMethod(activity, bean, inputCode)
            }
            6 -> {
                startQueryLogoff(activity, bean, inputCode)
            }
        }
    }

    /**
     * On success, wraps the raw response in a new AccountSdkLoginMethodBean, shows it in the
     * result activity and finishes with RESULT_OK. dismissLoading runs after either outcome, even
     * after finish.
     */
    private fun startQueryLoginMethod(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        viewModelScope.launch {
            activity.showLoading()
            val result = model.startQueryLoginMethod(accountSdkVerifyPhoneDataBean, inputCode)
            if (result.isSuccess()) {
                val responseBean = AccountSdkLoginMethodBean()
                responseBean.response = result.response
                AccountSdkQueryResultActivity.start(activity, responseBean)
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                showError(activity, result.meta)
            }
            activity.dismissLoading()
        }
    }

    private fun startQueryBindMethod(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        viewModelScope.launch {
            activity.showLoading()
            val result = model.startQueryBindMethod(accountSdkVerifyPhoneDataBean, inputCode)
            if (result.isSuccess()) {
                // The checks run in order and the first match wins. A null response fails the
                // first test and lands in the log-off-audit branch. Example: exist 1,
                // log_off_audit 0, log_off 1 shows the log-off message; with exist nonzero and
                // both log-off flags 0 it navigates to binding with the bean's account id and
                // name.
                val data = result.response
                // exist == 0 means no account is registered for this phone
                if (data != null && data.exist == 0) {
                    val methodBean = AccountSdkLoginMethodBean.create(
                        activity.getString(R.string.accountsdk_account_not_exist)
                    )
                    AccountSdkQueryResultActivity.start(activity, methodBean)
                } else if (data == null || data.log_off_audit != 0) {
                    val methodBean = AccountSdkLoginMethodBean.create(
                        activity.getString(R.string.accountsdk_account_log_off_audit)
                    )
                    AccountSdkQueryResultActivity.start(activity, methodBean)
                } else if (data.log_off != 0) {
                    val responseBean = AccountSdkLoginMethodBean.create(
                        activity.getString(R.string.accountsdk_account_log_off)
                    )
                    AccountSdkQueryResultActivity.start(activity, responseBean)
                } else {
                    AccountBindNavigator.navigate(
                        activity,
                        1,
                        16,
                        accountSdkVerifyPhoneDataBean.accountId,
                        accountSdkVerifyPhoneDataBean.accountName
                    )
                }
                // Reached after every branch above, so each outcome, the bind navigation included,
                // finishes this screen with RESULT_OK.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                showError(activity, result.meta)
            }
            activity.dismissLoading()
        }
    }

    /**
     * On success the response must be non-null, and its msg becomes the text shown on the result
     * screen.
     */
    private fun startQueryLogoff(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        viewModelScope.launch {
            activity.showLoading()
            val result = model.startQueryLogoff(accountSdkVerifyPhoneDataBean, inputCode)
            if (result.isSuccess()) {
                val data = result.response
                val methodBean = AccountSdkLoginMethodBean.create(data!!.msg)
                AccountSdkQueryResultActivity.start(activity, methodBean)
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                showError(activity, result.meta)
            }
            activity.dismissLoading()
        }
    }

    /**
     * Registration goes ahead only when is_registered is 0. A null response or any other value
     * shows the not-set-password message and records a statistics event. Here loading is dismissed
     * inside each branch rather than at the end, so on the register path the indicator stays up
     * until startRegister's coroutine dismisses it.
     */
    private fun checkPhoneIsRegistered(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        viewModelScope.launch {
            activity.showLoading()
            val result = model.checkPhoneIsRegistered(accountSdkVerifyPhoneDataBean, inputCode)
            if (result.isSuccess()) {
                val responseBean = result.response
                if (responseBean == null || responseBean.is_registered != 0) {
                    activity.dismissLoading()
                    val errorMsg = activity.getString(R.string.accountsdk_register_phone_not_set_pwd)
                    showErrorMessage(activity, errorMsg)
                    LoginStatistics.trackEvent(
                        activity,
                        SceneType.FULL_SCREEN,
                        "1",
                        "1",
                        "C1A1L3"
                    )
                } else {
                    startRegister(activity, accountSdkVerifyPhoneDataBean, inputCode, null, null)
                }
            } else {
                // Code 20162 gets the same error display plus stopCountDown; any other failure
                // leaves the countdown running.
                if (result.meta.code == 20162) {
                    showError(activity, result.meta)
                    activity.dismissLoading()
                    stopCountDown()
                } else {
                    showError(activity, result.meta)
                    activity.dismissLoading()
                }
            }
        }
    }

    /**
     * Creates the account from the entered code and an optional signed captcha, which is null on
     * the first attempt. The outcome is reported to analytics before the branch, so failed
     * attempts are counted too. On failure, handlePhoneResult receives a retry callback. That
     * callback shows loading again and calls this method with the captcha signed by
     * AccountSdkUtils.signCaptcha and the ImageView it supplies, so each retry runs in a new
     * coroutine.
     */
    private fun startRegister(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String,
        captchaSigned: String?,
        iv: ImageView?
    ) {
        viewModelScope.launch {
            val result = model.startRegister(accountSdkVerifyPhoneDataBean, inputCode, captchaSigned)
            AnalyticsReporter.reportLoginResult(
                sceneType,
                screenName,
                "phone_register",
                "",
                result.meta.code,
                result.response
            )
            if (result.isSuccess()) {
                LoginSuccessHandler.onLoginSuccess(
                    activity,
                    "",
                    result.response
                )
                activity.hideKeyboard()
                LoginStatistics.trackEvent(
                    activity,
                    SceneType.FULL_SCREEN,
                    "1",
                    "3",
                    "C1A3L1"
                )
            } else {
                handlePhoneResult(
                    activity,
                    result.meta,
                    accountSdkVerifyPhoneDataBean.phoneCC,
                    accountSdkVerifyPhoneDataBean.phoneNum,
                    iv
                ) { captcha, imageView ->
                    activity.showLoading()
                    startRegister(
                        activity,
                        accountSdkVerifyPhoneDataBean,
                        inputCode,
                        AccountSdkUtils.signCaptcha(captcha),
                        imageView
                    )
                }
            }
            // Runs after either branch, including right after the retry callback is handed over; a
            // later retry calls showLoading again itself.
            activity.dismissLoading()
        }
    }

    /**
     * Reports the result code and the bean type (an empty string when null) to analytics. Success
     * starts the inherited countdown with 60. If isCaptchaRequired accepts the failure, a captcha
     * dialog opens, and confirming it calls this method again with the signed captcha. Any other
     * failure only shows the error, and the countdown is left alone.
     */
    private fun requestSmsCode(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: String?
    ) {
        viewModelScope.launch {
            activity.showLoading()
            val result = model.requestSmsCode(captcha, accountSdkVerifyPhoneDataBean)
            activity.hideKeyboard()
            val error = result.meta
            AnalyticsReporter.reportSmsCodeResult(error.code, 0, accountSdkVerifyPhoneDataBean.type ?: "", false)
            if (result.isSuccess()) {
                activity.hideKeyboard()
                startCountDown(60L)
            } else {
                if (isCaptchaRequired(error.code, error.msg)) {
                    InputDialogHelper.showCaptchaDialog(activity, error.code, error.msg, null) { inputCaptcha, _ ->
                        requestSmsCode(
                            activity,
                            accountSdkVerifyPhoneDataBean,
                            AccountSdkUtils.signCaptcha(inputCaptcha)
                        )
                    }
                } else {
                    showError(activity, error)
                }
            }
            activity.dismissLoading()
        }
    }

    /**
     * Follows the same request and captcha-retry shape as requestSmsCode but sends no analytics.
     * Every failure here, including one that opens the captcha dialog, also calls stopCountDown.
     */
    private fun requestVoiceVerifyCode(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captchaSigned: String?
    ) {
        viewModelScope.launch {
            activity.showLoading()
            val result = model.requestVoiceVerifyCode(captchaSigned, accountSdkVerifyPhoneDataBean)
            activity.hideKeyboard()
            if (result.isSuccess()) {
                activity.hideKeyboard()
                startCountDown(60L)
            } else {
                val error = result.meta
                if (isCaptchaRequired(error.code, error.msg)) {
                    InputDialogHelper.showCaptchaDialog(activity, error.code, error.msg, null) { inputCaptcha, _ ->
                        requestVoiceVerifyCode(
                            activity, accountSdkVerifyPhoneDataBean, AccountSdkUtils.signCaptcha(inputCaptcha)
                        )
                    }
                } else {
                    showError(activity, error)
                }
                stopCountDown()
            }
            activity.dismissLoading()
        }
    }

    /**
     * Replaces the stored bean; null turns off the lifecycle requests, verifyAndLogin and
     * onRuleChecked until a bean is set again.
     */
    fun setVerifyBean(verifyBean: AccountSdkVerifyPhoneDataBean?) {
        this.verifyBean = verifyBean
    }

    fun getVerifyBean() = this.verifyBean

    /**
     * Records a statistics event chosen by bean.from and the new checked state. With from 1, the
     * same event code is sent in both states. With from 0, checked and unchecked send different
     * codes. Any other from value records nothing.
     */
    override fun onRuleChecked(activity: Activity, isChecked: Boolean) {
        val from = verifyBean?.from ?: return
        if (isChecked) {
            if (from == 1) {
                LoginStatistics.trackEvent(
                    activity,
                    SceneType.FULL_SCREEN,
                    "1",
                    "2",
                    "C1A2L2S5"
                )
            } else if (from == 0) {
                LoginStatistics.trackEvent(
                    activity,
                    SceneType.FULL_SCREEN,
                    "4",
                    "2",
                    "C4A2L2S6"
                )
            }
        } else {
            if (from == 1) {
                LoginStatistics.trackEvent(
                    activity,
                    SceneType.FULL_SCREEN,
                    "1",
                    "2",
                    "C1A2L2S5"
                )
            } else if (from == 0) {
                LoginStatistics.trackEvent(
                    activity,
                    SceneType.FULL_SCREEN,
                    "4",
                    "2",
                    "C4A2L2S4"
                )
            }
        }
    }
}
