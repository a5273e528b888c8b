/*
 * Drives the carrier one-tap login screen. It fetches an operator token, exchanges it through
 * AccountLoginModel for a login, and routes each server result to success handling, an
 * authenticator dialog, a captcha retry or a failure prompt. requestQuickLoginToken returns a
 * LiveData that TokenResultCallback fills, and the caller must get that token before passing it to
 * quickLogin or quickLoginAndOauthCloudDisk. Both login methods run in viewModelScope, wrap their
 * work in the activity's loading dialog, and retry by calling quickLogin again with the same
 * token. The cloud disk variant also authorizes through cloudDiskModel, which must be assigned
 * first, and revokes the new access token if that step fails.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.clouddisk.OAuthClient
import com.renvozo.library.account.activity.login.LoginEvent
import account.login.router.AccountSdkUtils
import com.renvozo.library.account.open.AccountSdk
import account.session.AccountEvent
import com.renvozo.library.account.quicklogin.AccountDbHelper
import com.renvozo.library.account.quicklogin.QuickLoginCallback
import com.renvozo.library.account.quicklogin.QuickLoginResult
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.quicklogin.LoginStatusUtils
import com.renvozo.library.account.dialog.CommonDialog
import kotlinx.coroutines.launch
import java.util.HashMap

class AccountQuickLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Passed as the screen argument to every analytics report and authenticator dialog created
     * here.
     */
    override var screenName: ScreenName = ScreenName.QUICK
    private val loginModel = AccountLoginModel(application)
    private val commonModel = AccountCommonModel(application)

    /**
     * Read by operatorDisplayName and operatorServiceText2; while it is null the display name is
     * empty.
     */
    var currentOperator: MobileOperator? = null

    /**
     * 一键登录失败的次数
     */
    private var loginFailureCount = 0

    /**
     * Closes the loading dialog on both outcomes. It posts null on failure, so an observer of the
     * token LiveData must treat null as a failed request. postValue lets the operator SDK call
     * back from any thread.
     */
    class TokenResultCallback(private val data: MutableLiveData<QuickLoginResult>,
                              private val activity: BaseAccountSdkActivity) : QuickLoginCallback<QuickLoginResult> {
        override fun onFail() {
            activity.dismissLoadingDialog()
            data.postValue(null)
        }

        override fun onSuccess(result: QuickLoginResult) {
            activity.dismissLoadingDialog()
            data.postValue(result)
        }
    }

    /**
     * Shows the loading dialog before the request; TokenResultCallback closes it. Each call
     * returns a new LiveData, so an observer only sees the result of its own request.
     */
    fun requestQuickLoginToken(activity: BaseAccountSdkActivity,
                               mobileOperator: MobileOperator,
                               screenType: String): LiveData<QuickLoginResult> {
        val tokenLiveData = MutableLiveData<QuickLoginResult>()
        activity.showLoadingDialog()
        val callback = TokenResultCallback(tokenLiveData, activity)
        AccountDbHelper.forOperator(mobileOperator)
            .requestToken(getApplication<Application>(), callback, screenType, ScreenName.QUICK)
        return tokenLiveData
    }

    /**
     * The counter lives as long as this ViewModel and nothing in this class lowers it. Example:
     * the first failure moves it from 0 to 1 and shows a toast, the second (2) shows a toast, and
     * the third (3) and every later failure show the confirm dialog instead.
     */
    fun onQuickLoginFailed(activity: BaseAccountSdkActivity, block: () -> Unit) {
        loginFailureCount++
        if (loginFailureCount < 3) {
            activity.showToast(activity.resources.getString(R.string.accountsdk_login_quick_error))
        } else {
            CommonDialog.CommonDialogBuilder(activity).apply {
                // The dialog cannot be dismissed by back or an outside tap, so the user must pick
                // a button; only the sure button runs block.
                setCancelable(false)
                setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
                setContent(activity.getString(R.string.accountsdk_login_quick_dialog_content))
                setCancelText(activity.getString(R.string.accountsdk_cancel_zh))
                setSureText(activity.getString(R.string.accountsdk_login_quick_dialog_sure_zh))
                setCancelVisible(true)
                setDialogListener(ConfirmDialogListener(block))
            }.create().show()
        }
    }

    /**
     * Cancel and close are empty, so block runs only from the sure button.
     */
    private class ConfirmDialogListener(private val block: () -> Unit) : CommonDialog.DialogListener {
        override fun onCancelClick() {
        }

        override fun onSureClick() {
            block()
        }

        override fun onCloseClick() {
        }
    }

    /**
     * Runs one login attempt with an operator token. captchaSigned is null unless a captcha retry
     * supplies it, and agreedAuthorization is true when the attempt comes from the authenticator
     * dialog.
     */
    fun quickLogin(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        baseToken: QuickLoginResult,
        captchaSigned: String?,
        agreedAuthorization: Boolean,
        block: () -> Unit
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val apiResult = loginModel.quickLogin(baseToken, captchaSigned, agreedAuthorization)
            // A successful result must carry a response, because the success handler is given the
            // non-null bean.
            if (apiResult.isSuccess()) {
                handleLoginSuccess(
                    activity,
                    "quick",
                    mobileOperator.operatorName,
                    apiResult.response!!
                )
            } else if (45224 == apiResult.meta.code) {
                // Code 45224 is reported as an error, then handled by the authenticator dialog
                // instead of the phone-result or failure-count path.
                AnalyticsReporter.reportLoginError(
                    sceneType,
                    screenName,
                    "quick",
                    mobileOperator.operatorName,
                    apiResult.meta.code
                )
                // launchWhenResumed delays the fragment transaction until the activity is resumed,
                // which avoids committing it after state is saved. This launch does not suspend
                // the outer coroutine, so the loading dialog is dismissed at the end before the
                // fragment appears.
                activity.lifecycleScope.launchWhenResumed {
                    val fragment = LoginAuthenticatorDialogFragment(
                        sceneType,
                        screenName,
                        "quick",
                        mobileOperator.operatorName,
                        apiResult.response?.user,
                        null
                    ) {
                        // Confirming the dialog retries with the same token and captcha but with
                        // authorization set to true.
                        quickLogin(
                            activity,
                            mobileOperator,
                            baseToken,
                            captchaSigned,
                            true,
                            block
                        )
                    }
                    fragment.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                }
            } else {
                AnalyticsReporter.reportLoginError(
                    sceneType,
                    screenName,
                    "quick",
                    mobileOperator.operatorName,
                    apiResult.meta.code
                )
                // handlePhoneResult returns whether it consumed this error. When it supplies a
                // captcha, the captcha is signed and the login retried with the other arguments
                // unchanged.
                val phoneResultHandled = handlePhoneResult(
                    activity,
                    apiResult.meta,
                    "86",
                    "",
                    null
                ) { captcha, _ ->
                    val signature =
                        AccountSdkUtils.signCaptcha(captcha)
                    quickLogin(
                        activity,
                        mobileOperator,
                        baseToken,
                        signature,
                        agreedAuthorization,
                        block
                    )
                }
                // Only errors that handlePhoneResult does not consume count toward the failure
                // limit.
                if (!phoneResultHandled) {
                    onQuickLoginFailed(activity, block)
                }
            }
            // Runs after every branch. Each retry launches its own coroutine, which shows the
            // loading dialog again.
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Must be assigned before quickLoginAndOauthCloudDisk runs; otherwise reading it at the oauth
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var cloudDiskModel: OAuthClient

    fun quickLoginAndOauthCloudDisk(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        baseToken: QuickLoginResult,
        captchaSigned: String?,
        agreedAuthorization: Boolean,
        block: () -> Unit
    ) {
        // Login failures are handled as in quickLogin, but with early returns. Each return path
        // dismisses the loading dialog itself because it skips the dismissal at the end.
        viewModelScope.launch {
            activity.showLoadingDialog()
            // 步骤 1: 一键登录
            val apiResult = loginModel.quickLogin(baseToken, captchaSigned, agreedAuthorization)
            if (!apiResult.isSuccess()) {
                if (45224 == apiResult.meta.code) {
                    AnalyticsReporter.reportLoginError(
                        sceneType,
                        screenName,
                        "quick",
                        mobileOperator.operatorName,
                        apiResult.meta.code
                    )
                    activity.lifecycleScope.launchWhenResumed {
                        val fragment = LoginAuthenticatorDialogFragment(
                            sceneType,
                            screenName,
                            "quick",
                            mobileOperator.operatorName,
                            apiResult.response?.user,
                            null
                        ) {
                            quickLogin(
                                activity,
                                mobileOperator,
                                baseToken,
                                captchaSigned,
                                true,
                                block
                            )
                        }
                        fragment.show(
                            activity.supportFragmentManager,
                            "LoginAuthenticatorDialogFragment"
                        )
                    }
                    activity.dismissLoadingDialog()
                    // Ends only this coroutine; the fragment launch already queued on the activity
                    // scope still runs.
                    return@launch
                }
                AnalyticsReporter.reportLoginError(
                    sceneType,
                    screenName,
                    "quick",
                    mobileOperator.operatorName,
                    apiResult.meta.code
                )
                val phoneResultHandled = handlePhoneResult(
                    activity,
                    apiResult.meta,
                    "86",
                    "",
                    null
                ) { captcha, _ ->
                    val signature =
                        AccountSdkUtils.signCaptcha(captcha)
                    quickLogin(
                        activity,
                        mobileOperator,
                        baseToken,
                        signature,
                        agreedAuthorization,
                        block
                    )
                }
                if (!phoneResultHandled) {
                    onQuickLoginFailed(activity, block)
                }
                activity.dismissLoadingDialog()
                return@launch
            }
            // 步骤 2: 用刚获取的 access_token 授权云盘
            val bean = apiResult.response!!
            // The access token from the fresh login is used to authorize the cloud disk. The
            // outcome is judged by isSuccessful on the returned bean.
            val resultBean =
                cloudDiskModel.oauth(bean.access_token)
            // On failure handleLoginSuccess is not called. The token just issued is revoked on
            // AccountExecutor, away from this coroutine, and runCatching drops any exception so a
            // failed revoke does not affect the error message shown.
            if (!resultBean.isSuccessful) {
                AnalyticsReporter.reportLoginError(
                    sceneType,
                    screenName,
                    "quick",
                    mobileOperator.operatorName,
                    resultBean.code
                )
                // 失败时回收刚获取的 access_token
                account.session.AccountExecutor.execute {
                    runCatching { commonModel.revokeAccessToken(bean.access_token ?: "").execute() }
                }
                showErrorMessage(activity, resultBean.msg)
            } else {
                // Login completes only after both steps succeed, and then a LoginEvent marked true
                // is posted on the SDK event LiveData under event type 18.
                handleLoginSuccess(
                    activity,
                    "quick",
                    mobileOperator.operatorName,
                    bean
                )
                AccountSdk.getEventLiveData()
                    .postValue(AccountEvent(18, LoginEvent(true, activity)))
            }
            // Reported on both outcomes with the cloud disk result code; the user id is passed as
            // null when the bean has no user.
            AnalyticsReporter.reportLoginResult(
                sceneType,
                screenName,
                "quick",
                mobileOperator.operatorName,
                resultBean.code,
                bean.user?.id?.toString()
            )
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Empty when currentOperator is null; otherwise the display name comes from the helper for
     * that operator.
     */
    val operatorDisplayName: String
        get() = currentOperator?.let { AccountDbHelper.forOperator(it).displayName() } ?: ""

    /**
     * currentOperator's name is passed through as given, including null.
     */
    val operatorServiceText2: String
        get() = LoginStatusUtils.getOperatorServiceText(getApplication<Application>(), currentOperator?.operatorName)


    /**
     * Only records statistics for a completed login. Third-party platforms are tracked with a
     * parameter map. Any other platform is tracked with the operator name from
     * MobileOperator.getStaticsOperatorName. In both branches the event code depends on whether
     * the success bean marks a registration.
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
        // A new map per call; the phone marker goes in only when platform is non-empty, so an
        // empty platform sends no value entry.
        val paraMap: MutableMap<String, String> = HashMap()
        if (platform.isNotEmpty()) {
            paraMap["value"] = value
        }
        // The map is used only on this branch, where the platform name is added to it.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            paraMap["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                LoginStatistics.trackWithParams(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L1",
                    paraMap
                )
            } else {
                LoginStatistics.trackWithParams(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L2",
                    paraMap
                )
            }
        } else {
            // Operator logins use category "11" for a registration and "10" for a plain login, and
            // send no parameter map.
            if (loginSuccessBean.isRegister_process) {
                LoginStatistics.trackWithOperator(
                    activity,
                    sceneType,
                    "11",
                    "3",
                    "C11A3L1",
                    MobileOperator.getStaticsOperatorName(platform)
                )
            } else {
                LoginStatistics.trackWithOperator(
                    activity,
                    sceneType,
                    "10",
                    "3",
                    "C10A3L1",
                    MobileOperator.getStaticsOperatorName(
                        platform
                    )
                )
            }
        }
    }


}
