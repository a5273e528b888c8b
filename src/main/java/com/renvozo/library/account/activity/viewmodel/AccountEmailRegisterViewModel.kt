/*
 * Runs the email registration flow: each public method launches a coroutine in viewModelScope,
 * wraps an AccountEmailRegisterModel call in the activity's loading dialog, and routes the result
 * to a dialog, a new screen or LiveData. The password check first either requests a token directly
 * or opens a captcha web page with request code 1000. A token reply that needs email verification
 * shows a dialog, and its confirm button sends the code; the first send opens the verify screen.
 * createAccount finishes with the register token and code, while resends and failures update
 * errorMessage and countdown.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountEmailRegisterModel
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.sdk.config.InternalAccountConfig
import account.session.InputDialogHelper
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity
import com.renvozo.library.account.dialog.CommonDialog
import kotlinx.coroutines.launch

/**
 * 邮箱注册逻辑处理
 */
class AccountEmailRegisterViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Last server message to display; a successful resend clears it to an empty string.
     */
    val errorMessage = MutableLiveData<String>()
    /**
     * Starts at 60, is set back to 60 on each successful resend, and is forced to 0 when
     * createAccount fails with code 21328.
     */
    val countdown = MutableLiveData<Long>(60)

    private val model = AccountEmailRegisterModel(application)

    override var screenName = ScreenName.EMAIL_REGISTER

    fun requestAccessToken(
        activity: BaseAccountSdkActivity, email: String, password: String,
        googleCaptcha: String?, captcha: String?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()

            val result = model.requestAccessToken(email, password, googleCaptcha, captcha)
            if (result.isSuccess) {
                // On success the response is asserted non-null.
                val loginSuccessBean = result.response!!
                // When the server asks for email verification, no login happens yet; a null
                // register token is passed on as an empty string.
                if (loginSuccessBean.isNeed_verify_email) {
                    val registerToken = loginSuccessBean.register_token
                    showUnregisteredEmailDialog(activity, email, password, registerToken.orEmpty())
                } else {
                    handleLoginSuccess(activity, "email", "", loginSuccessBean)
                }
            } else {
                // The retry lambda calls this method again with the code it receives as captcha
                // and null googleCaptcha, so the retry runs in its own coroutine with its own
                // loading dialog.
                handleEmailResult(activity, result.meta, email, null) { code, _ ->
                    requestAccessToken(activity, email, password, null, code)
                }
            }

            // Reached after either branch, so this coroutine's dialog is always dismissed.
            activity.dismissLoadingDialog()
        }
    }

    fun requestEmailVerifyCode(
        activity: BaseAccountSdkActivity, email: String, password: String, registerToken: String,
        captcha: String?, firstSend: Boolean,
        onKeyboardCallback: InputDialogHelper.RequestCallback?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()

            val result = model.requestEmailVerifyCode(email, captcha)
            // Reported before branching, so both success and failure are counted, with firstSend
            // telling a first send from a resend.
            AnalyticsReporter.reportResult(result.meta.code, 2, "register", firstSend)
            if (result.isSuccess) {
                // A first send moves to the verify screen carrying email, password and token; a
                // resend stays put and restarts the countdown.
                if (firstSend) {
                    AccountSdkVerifyEmailActivity.start(activity, email, password, registerToken)
                } else {
                    errorMessage.value = ""
                    countdown.value = 60
                }
            } else {
                // handleEmailResult returns true when it has dealt with the error itself; only
                // when it returns false does the raw message go to errorMessage. The retry keeps
                // firstSend and the keyboard callback.
                if (handleEmailResult(activity, result.meta, email, onKeyboardCallback) { code, _ ->
                        requestEmailVerifyCode(activity, email, password, registerToken, code, firstSend, onKeyboardCallback)
                    }) {
                } else {
                    errorMessage.value = result.meta.msg
                }
            }

            activity.dismissLoadingDialog()
        }
    }

    fun requestIsPasswordStrong(activity: BaseAccountSdkActivity, email: String, password: String) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val passwordStrongResult = model.requestIsPasswordStrong(password)
            if (passwordStrongResult.isSuccess) {
                // In this mode the captcha page is skipped and the token is requested with no
                // captchas.
                if (InternalAccountConfig.isEmailNotRegisteredMode()) {
                    requestAccessToken(activity, email, password, null, null)
                } else {

                    // The recaptcha page is built from the host's H5 base URL with a fixed path
                    // and forceLight flag.
                    val url = InternalAccountConfig.getH5Url(AccountSdk.getHost()) + "/#!/web/google/recaptcha?forceLight=true"
                    AccountSdkWebViewActivity.startWebView(activity, url, null, 1000)

                    activity.dismissLoadingDialog()
                }
            } else {
                showError(activity, passwordStrongResult.meta)
                activity.dismissLoadingDialog()
            }
        }

    }

    fun createAccount(activity: BaseAccountSdkActivity, registerToken: String, verifyCode: String) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val createAccountResult = model.createAccount(registerToken, verifyCode)
            if (createAccountResult.isSuccess) {
                val loginSuccessBean = createAccountResult.response!!
                handleLoginSuccess(activity, "email", "", loginSuccessBean)
            } else {
                // This code also zeroes the countdown before the message is stored and shown.
                if (21328 == createAccountResult.meta.code) {
                    countdown.value = 0
                }
                errorMessage.value = createAccountResult.meta.msg
                showError(activity, createAccountResult.meta)
            }

            activity.dismissLoadingDialog()
        }
    }

    private fun showUnregisteredEmailDialog(
        activity: BaseAccountSdkActivity, email: String, password: String, registerToken: String
    ) {
        // The mode picks which explanation the dialog shows.
        val message = if (InternalAccountConfig.isEmailNotRegisteredMode()) {
            activity.getString(R.string.account_sdk_the_email_address_has_not_been_registered)
        } else {
            activity.getString(R.string.accountsdk_register_email_auto)
        }

        val builder = CommonDialog.Builder(activity, AccountSdkDialogContentGravity.LEFT)
        builder.setCancelable(false)
        builder.setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
        builder.setMessage(message)
        builder.setPositiveButton(activity.getString(R.string.accountsdk_verify_email_title))
        builder.setNegativeButton(activity.getString(R.string.accountsdk_cancel))
        builder.setCanceledOnTouchOutside(true)
        // Only the positive button acts; negative and dismiss do nothing.
        builder.setListener(object : CommonDialog.DialogListener {
            override fun onPositiveClick() {
                // Sent as a first send with no captcha or callback, so success opens the verify
                // screen.
                requestEmailVerifyCode(activity, email, password, registerToken, null, true, null)
            }

            override fun onNegativeClick() {
            }

            override fun onDismiss() {
            }
        })

        val commonDialog = builder.build()
        commonDialog.show()
    }

    override fun onLoginSuccess(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // Builds a statistics event: "value" is HasPhone or NoPhone and is set only for a
        // non-empty platform.
        val hasPhone = AccountSdkLoginThirdUtil.hasBoundPhone(loginSuccessBean)
        val phoneState = if (hasPhone) "HasPhone" else "NoPhone"
        val event = HashMap<String, String>()
        if (platform.isNotEmpty()) {
            event["value"] = phoneState
        }

        // Third-party platforms report category 2 with the event map, L1 for registration and L2
        // for login; all others report 8 for registration or 9 for login without the map.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            event["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                LoginStatistics.reportWithParams(activity, sceneType, "2", "3", "C2A3L1", event)
            } else {
                LoginStatistics.reportWithParams(activity, sceneType, "2", "3", "C2A3L2", event)
            }
        } else {
            if (loginSuccessBean.isRegister_process) {
                LoginStatistics.reportEvent(activity, sceneType, "8", "3", "C8A3L1")
            } else {
                LoginStatistics.reportEvent(activity, sceneType, "9", "3", "C9A3L1")
            }
        }
    }

}
