/*
 * Drives the SMS-code login screen: it binds the input layout, asks AccountLoginModel for an SMS
 * or voice code, then logs in with the code the user typed. The first code request hands its phone
 * bean to postVerifyPhoneData. The later resend, voice and login flows read verifyPhoneLiveData
 * and quietly return when it holds no value, so a code request has to succeed before any of them
 * can act. Every server call runs in viewModelScope between showLoading and dismissLoading. When
 * the server asks for a captcha, a dialog re-runs the same call with the encrypted captcha, and
 * other failures end up in either hintLiveData or an error dialog.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBinding
import account.session.InputDialogHelper
import account.login.router.AccountSdkUtils
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.LoginSession
import kotlinx.coroutines.launch

internal class AccountSdkSmsLoginViewModel(application: Application) :
    AccountSdkSmsViewModel(application = application) {

    /**
     * Does all the network work for this class; each private request method suspends on one of its
     * calls inside a viewModelScope coroutine.
     */
    private val loginModel = AccountLoginModel(application)

    /**
     * Returns true unconditionally, so this subclass never blocks submission.
     */
    override fun canSubmit(): Boolean = true

    override fun requestSmsVerifyCode(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: InputDialogHelper.RequestCallback
    ) {
        // Builds a fresh bean with from = 0 and calls with phoneNumUI = true and no captcha. On
        // success the bean is posted instead of starting the countdown, and on failure an error
        // dialog is shown rather than a hint.
        LoginStatistics.reportClick(activity, sceneType, "4", "2", "C4A2L1S1")
        val verifyPhoneDataBean = AccountSdkVerifyPhoneDataBean()
        verifyPhoneDataBean.from = 0
        verifyPhoneDataBean.phoneNum = phoneNum
        verifyPhoneDataBean.phoneCC = areaCode
        requestLoginSmsVerify(activity, true, verifyPhoneDataBean, null, onKeyboardCallback)
    }

    override fun handleLoginSession(activity: FragmentActivity, loginSession: LoginSession?) {
        // A null session also clears phoneExtra, so stale phone data is not kept after the session
        // goes away.
        this@AccountSdkSmsLoginViewModel.loginSession = loginSession
        phoneExtra = loginSession?.phoneExtra
    }

    override fun bindView(
        baseActivity: BaseAccountSdkActivity,
        dataBinding: AccountsdkLoginSmsInputFragmentBinding
    ) {
        dataBinding.smsMode = true
        // Hides the password option whenever PHONE_PASSWORD is not among the SDK's configured
        // platforms.
        dataBinding.passwordHidden =
            !AccountSdk.getPlatforms().contains(AccountSdkPlatform.PHONE_PASSWORD)
        dataBinding.ready = canHandleLoginSession()
        // Each ad override on the login button applies only when it is set. The subtitle must be
        // non-empty, a loginType of 0 leaves the text colour alone, and a null background from
        // createBackground keeps the default one.
        adLoginSession?.let { adLoginSession ->
            if (adLoginSession.subtitle.isNotEmpty()) {
                dataBinding.loginButton.text = adLoginSession.subtitle
            }
            if (adLoginSession.loginType != 0) {
                dataBinding.loginButton.setTextColor(adLoginSession.loginType)
            }
            adLoginSession.createBackground()?.let {
                dataBinding.loginButton.background = it
            }
        }

        if (sceneType == SceneType.AD_HALF_SCREEN) {
            dataBinding.contentLayout.gravity = Gravity.CENTER
        }
    }

    override fun onPhoneNumberChanged(areaCode: String, phoneNumber: String) {
        // Keeps phoneExtra and the session's copy in step on every edit; when there is no session,
        // only the local field changes.
        phoneExtra = AccountSdkPhoneExtra(areaCode, phoneNumber)
        loginSession?.phoneExtra = phoneExtra
    }

    override fun onActivityResumed(activity: BaseAccountSdkActivity) {
        // The "reget" event is reported before the bean check, so it is recorded even when no code
        // was ever requested.
        AnalyticsReporter.report(sceneType, ScreenName.SMS_VERIFY, "reget")
        val verifyPhoneDataBean = verifyPhoneLiveData.value ?: return
        LoginStatistics.reportClick(
            activity,
            sceneType,
            "4",
            "2",
            "C4A2L2S3"
        )
        // Passes phoneNumUI = false, so a successful resend restarts the countdown with 60L, and a
        // failure outside the half-screen ad scene only updates the hint line.
        requestLoginSmsVerify(activity, false, verifyPhoneDataBean, null, null)
    }

    override fun onActivityPaused(activity: BaseAccountSdkActivity) {
        // Unlike onActivityResumed, this returns before reporting anything when there is no phone
        // bean.
        val verifyPhoneDataBean = verifyPhoneLiveData.value ?: return
        AnalyticsReporter.report(sceneType, ScreenName.SMS_VERIFY, "voice")
        LoginStatistics.reportClick(
            activity,
            sceneType,
            "4",
            "2",
            "C4A2L2S5"
        )
        requestVoiceVerifyCode(activity, verifyPhoneDataBean, null)
    }

    override fun verifyAndLogin(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        isManual: Boolean,
        onKeyboardCallback: InputDialogHelper.RequestCallback
    ) {
        // The manual and automatic paths log different events. Both are logged before the bean
        // check, so a click is still recorded even if the login is then skipped.
        if (isManual) {
            AnalyticsReporter.report(sceneType, screenName, "login")
            LoginStatistics.reportClick(
                activity,
                sceneType,
                "4",
                "2",
                "C4A2L2S1"
            )
        } else {
            AnalyticsReporter.report(sceneType, screenName, "auto_login")
            LoginStatistics.reportClick(
                activity,
                sceneType,
                "4",
                "2",
                "C4A2L2S2"
            )
        }
        val verifyPhoneDataBean = verifyPhoneLiveData.value ?: return
        // The first attempt always goes out without a captcha and with agreedAuthorization =
        // false; only the authenticator dialog retry sets it to true.
        smsLogin(
            activity,
            inputCode = inputCode,
            phoneDataBean = verifyPhoneDataBean,
            onKeyboardCallback = onKeyboardCallback,
            captchaSigned = null,
            agreedAuthorization = false
        )
    }

    /**
     * phoneNumUI selects both the success path (post the bean or restart the countdown) and how a
     * non-captcha failure is shown. The captcha callback calls this method again with the
     * encrypted captcha and the other arguments unchanged, and that retry launches its own
     * coroutine with its own loading indicator.
     */
    private fun requestLoginSmsVerify(
        activity: BaseAccountSdkActivity,
        phoneNumUI: Boolean,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captchaSigned: String?,
        onKeyboardCallback: InputDialogHelper.RequestCallback?
    ) {
        viewModelScope.launch {
            activity.showLoading()
            val result = loginModel.requestLoginSmsVerify(
                sceneType,
                accountSdkVerifyPhoneDataBean,
                captchaSigned
            )
            AnalyticsReporter.reportLoginResult(result.meta.code, 0, "login", phoneNumUI)
            if (result.isSuccess) {
                activity.onRequestSucceeded()

                // The "code sent" message is suppressed in the half-screen ad scene; everything
                // else on success runs the same.
                if (sceneType != SceneType.AD_HALF_SCREEN) {
                    showMessage(activity, activity.getString(R.string.account_verification_code_sent))
                }

                if (phoneNumUI) {
                    postVerifyPhoneData(accountSdkVerifyPhoneDataBean)
                } else {
                    startCountDown(60L)
                }

                // Clears any earlier error text once a code is sent.
                hintLiveData.value = ""
            } else {
                val apiMeta = result.meta
                if (isCaptchaRequired(apiMeta.code, apiMeta.msg)) {
                    InputDialogHelper.showCaptchaDialog(
                        activity,
                        apiMeta.code,
                        apiMeta.msg,
                        onKeyboardCallback
                    ) { captcha, _ ->
                        requestLoginSmsVerify(
                            activity,
                            phoneNumUI,
                            accountSdkVerifyPhoneDataBean,
                            AccountSdkUtils.encrypt(captcha),
                            onKeyboardCallback
                        )
                    }
                } else {
                    onKeyboardCallback?.onRequestFailed()
                    // Example: a failed resend (phoneNumUI = false) in a normal scene writes the
                    // server message to the hint, whereas the same failure from the phone-number
                    // step opens an error dialog.
                    if (phoneNumUI || sceneType == SceneType.AD_HALF_SCREEN) {
                        showError(activity, apiMeta)
                    } else {
                        hintLiveData.value = result.meta.msg
                    }
                }
                // Runs on every failure, including when only the captcha dialog was opened, so the
                // countdown is never left running after a failed request.
                stopCountDown()
            }
            activity.dismissLoading()
        }
    }

    /**
     * There is no phoneNumUI flag here, so success always restarts the countdown. The captcha
     * dialog gets no keyboard callback.
     */
    private fun requestVoiceVerifyCode(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captchaSigned: String?
    ) {
        viewModelScope.launch {
            activity.showLoading()
            val result = loginModel.requestVoiceVerifyCode(
                sceneType,
                accountSdkVerifyPhoneDataBean,
                captchaSigned
            )
            AnalyticsReporter.reportLoginResult(result.meta.code, 0, "login", false)
            if (result.isSuccess) {
                activity.onRequestSucceeded()
                startCountDown(60L)
                hintLiveData.value = ""
            } else {
                val apiMeta = result.meta
                if (isCaptchaRequired(apiMeta.code, apiMeta.msg)) {
                    InputDialogHelper.showCaptchaDialog(
                        activity,
                        apiMeta.code,
                        apiMeta.msg,
                        null
                    ) { captcha, _ ->
                        requestVoiceVerifyCode(
                            activity,
                            accountSdkVerifyPhoneDataBean,
                            AccountSdkUtils.encrypt(captcha)
                        )
                    }
                } else {
                    // The routing is the reverse of the SMS request's resend path: the hint is
                    // used everywhere except the half-screen ad scene, which gets an error dialog.
                    if (sceneType != SceneType.AD_HALF_SCREEN) {
                        hintLiveData.value = result.meta.msg
                    } else {
                        showError(activity, apiMeta)
                    }
                }
                stopCountDown()
            }
            activity.dismissLoading()
        }
    }

    private fun smsLogin(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String?,
        captchaSigned: String?,
        agreedAuthorization: Boolean,
        onKeyboardCallback: InputDialogHelper.RequestCallback?
    ) {
        viewModelScope.launch {
            activity.showLoading()
            // A null inputCode is sent as an empty string.
            val apiResult = loginModel.smsLogin(
                phoneDataBean,
                inputCode.orEmpty(),
                captchaSigned,
                sceneType,
                agreedAuthorization
            )
            if (apiResult.isSuccess) {
                handleLoginSuccess(activity, AccountSdkPlatform.SMS.value, "", apiResult.data!!)
            } else {
                // 45224: the login has to be confirmed in the authenticator dialog first
                if (45224 == apiResult.meta.code) {
                    AnalyticsReporter.reportLoginError(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.SMS.value,
                        "",
                        apiResult.meta.code
                    )
                    // launchWhenResumed delays the dialog until the activity is resumed.
                    // dismissLoading below does not wait for it, because this block runs in a
                    // separate coroutine.
                    activity.lifecycleScope.launchWhenResumed {
                        // Cancelling the dialog posts 2 to bindFailLiveData, which is how
                        // observers learn the login was abandoned.
                        val cancelBlock = {
                            bindFailLiveData.postValue(2)
                        }
                        LoginAuthenticatorDialogFragment(
                            sceneType, screenName,
                            AccountSdkPlatform.SMS.value,
                            "", apiResult.data?.user,
                            cancelBlock
                        ) {
                            // Confirming re-runs the login with the same code and captcha but
                            // agreedAuthorization = true.
                            smsLogin(
                                activity,
                                phoneDataBean,
                                inputCode,
                                captchaSigned,
                                true,
                                onKeyboardCallback
                            )
                        }.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                    }
                } else {
                    AnalyticsReporter.reportLoginError(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.SMS.value,
                        null,
                        apiResult.meta.code
                    )
                    // For this code, the countdown is stopped before the shared failure handling
                    // runs.
                    if (apiResult.meta.code == 20162) {
                        stopCountDown()
                    }
                    // handleVerifyPhoneResult reports whether a captcha is needed. Its callback
                    // retries with the encrypted captcha and keeps the current agreedAuthorization
                    // value.
                    val isCaptchaRequired = handleVerifyPhoneResult(
                        activity,
                        apiResult.meta,
                        phoneDataBean, false, onKeyboardCallback
                    ) { captcha, _ ->
                        smsLogin(
                            activity,
                            phoneDataBean,
                            inputCode,
                            AccountSdkUtils.encrypt(captcha),
                            agreedAuthorization,
                            onKeyboardCallback
                        )
                    }
                    // The server message goes to the hint only when no captcha dialog took over
                    // the error.
                    if (!isCaptchaRequired) {
                        hintLiveData.value = apiResult.meta.msg
                    }
                }
            }
            activity.dismissLoading()
        }
    }

    override fun onFragmentAttached(activity: BaseAccountSdkActivity, fragment: Fragment) {
        AnalyticsReporter.report(
            sceneType,
            ScreenName.SMS,
            "area_code",
            ruleViewModel?.isPolicyAccepted
        )
        LoginStatistics.reportClick(
            activity,
            sceneType,
            "4",
            "2",
            "C4A2L1S4"
        )
        // Started from the fragment with request code 17, so the picker's result returns to that
        // fragment's onActivityResult.
        fragment.startActivityForResult(
            Intent(
                fragment.context,
                AccountSdkMobilePhoneCodeActivity::class.java
            ),
            17
        )
    }

    override fun onRuleChecked(activity: Activity, isChecked: Boolean) {
        // Only reports analytics; checked and unchecked states log different event codes.
        if (isChecked) {
            LoginStatistics.reportClick(
                activity,
                sceneType,
                "4",
                "2",
                "C4A2L2S6"
            )
        } else {
            LoginStatistics.reportClick(
                activity,
                sceneType,
                "4",
                "2",
                "C4A2L2S4"
            )
        }
    }

    /**
     * Read when each event is reported. A codeLength of exactly 1 maps to SMS, and any other value
     * maps to SMS_VERIFY, which changes the screen attached to the login and error events.
     */
    override val screenName: ScreenName get() =
        if (codeLength == 1) ScreenName.SMS else ScreenName.SMS_VERIFY

    /**
     * Fills the analytics map and picks the event from two checks. A third-party platform uses
     * category "2" and adds "platform", otherwise category "4" is used. isRegister_process then
     * chooses between the register and login codes of that category. "value" is added only when
     * platform is non-empty.
     */
    override fun onLoginSuccess(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        val hasPhoneText = if (AccountSdkLoginThirdUtil.hasBoundPhone(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }
        val map = HashMap<String, String>()
        if (platform.isNotEmpty()) {
            map["value"] = hasPhoneText
        }
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map["platform"] = platform
            // Third-party registration maps to C2A3L1, while the non-third-party branch maps
            // registration to C4A3L2. The L1/L2 order differs between the two branches.
            if (loginSuccessBean.isRegister_process) {
                LoginStatistics.reportClickWithMap(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L1",
                    map
                )
            } else {
                LoginStatistics.reportClickWithMap(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L2",
                    map
                )
            }
        } else {
            if (loginSuccessBean.isRegister_process) {
                LoginStatistics.reportClickWithMap(
                    activity,
                    sceneType,
                    "4",
                    "3",
                    "C4A3L2",
                    map
                )
            } else {
                LoginStatistics.reportClickWithMap(
                    activity,
                    sceneType,
                    "4",
                    "3",
                    "C4A3L1",
                    map
                )
            }
        }
    }

    override fun refreshPage() {
        // Sends the policy-accepted state as null when no ruleViewModel is attached.
        AnalyticsReporter.report(
            sceneType,
            screenName,
            "get",
            ruleViewModel?.isPolicyAccepted
        )
    }
}
