/*
 * Base for login and registration view models that turns a failed login response's meta code into
 * a dialog, a captcha prompt, a web page, a routed screen or a toast. A successful login goes
 * either to the third-party login utility or to the standard success handler.
 * handleVerifyPhoneResult, handlePhoneResult and handleEmailResult all call handleLoginResult.
 * They differ only in the phone data or email they pass and whether errors show a toast.
 * Subclasses supply screenName and may override onLoginSuccess, which handleLoginSuccess calls
 * before it switches to the main thread.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.open.AccountSdk
import account.session.InputDialogHelper
import com.renvozo.library.account.util.LoginDialogs as SessionMessageHelper
import account.login.router.AccountSdkUtils
import account.login.router.LoginRouter
import account.login.router.LoginSuccessHandler

/**
 * ClassName:      BaseLoginRegisterViewModel
 * Description:    登录注册相关的 ViewModel 基类
 */
abstract class BaseLoginRegisterViewModel
/**
 * @param application application
 */
(application: Application) : BaseViewModel(
    application
) {
    /**
     * 获取当前 ViewModel 所属的页面名
     */
    abstract val screenName: ScreenName

    /**
     * Callback after a successful login
     * 登录成功回调
     *
     * @param activity          activity
     * @param platform          platform type
     * @param loginSuccessBean  loginSuccessBean of [data][AccountApiResult.DataBean]
     */
    open fun onLoginSuccess(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) = Unit

    /**
     * 创建公共的统计参数
     */
    fun createLoginParams(): AnalyticsEvent {
        // Builds a new event on each call from the current sceneType, so a scene change made after
        // construction shows up in later events.
        return AnalyticsEvent(sceneType, screenName)
    }

    /**
     * 处理网络请求成功后登录失败的情况
     *
     * @param block 输入验证码回调
     * @return True means I have already processed it
     */
    fun handleVerifyPhoneResult(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        showErrorToast: Boolean,
        requestCallback: InputDialogHelper.RequestCallback?,
        block: (captcha: String, iv: ImageView) -> Unit
    ): Boolean {
        // Passing null for email makes handleLoginResult mask the phone number, not an email, in
        // the code 40719 branch.
        return handleLoginResult(
            activity,
            metaBean,
            phoneDataBean,
            null,
            showErrorToast,
            requestCallback,
            block
        )
    }

    // Checks metaBean.code in a fixed order and returns true when a specific branch handled the
    // response, or false when it reached the generic branch. Most branches dismiss the loading
    // dialog, but the captcha branch leaves it showing while the dialog collects input.
    fun handleLoginResult(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        email: String?,
        showErrorToast: Boolean,
        requestCallback: InputDialogHelper.RequestCallback?,
        block: (captcha: String, iv: ImageView) -> Unit
    ): Boolean {
        // Code 40719 matches only when a message is present; with an empty message it falls
        // through the later checks and ends in the generic branch.
        if (metaBean.code == 40719 && !metaBean.msg.isNullOrEmpty()) {
            val maskedPhone: String
            // An email takes priority over phone data for the masked account shown in the dialog.
            if (!email.isNullOrEmpty()) {
                maskedPhone = AccountSdkUtils.formatEmail(email)
            } else {
                // Without a country code, the dialog shows the default account string from
                // AccountSdkUtils instead of a formatted phone.
                maskedPhone = if (phoneDataBean.phoneCC.isNullOrEmpty()) {
                    AccountSdkUtils.getDefaultAccount()
                } else {
                    AccountSdkUtils.formatPhone(phoneDataBean.phoneCC, phoneDataBean.phoneNum)
                }
            }
            SessionMessageHelper.showAccountDialog(activity, metaBean.msg, maskedPhone, metaBean.sid)
            activity.dismissLoadingDialog()
        } else if (isCaptchaRequired(metaBean.code, metaBean.msg)) {
            // isCaptchaRequired matches only codes 10114 and 24001 with a non-empty message. block
            // receives the typed captcha and the image view so the caller can send the request
            // again.
            InputDialogHelper.showCaptchaDialog(
                activity,
                metaBean.code,
                metaBean.msg,
                requestCallback
            ) { captcha, iv ->
                block(captcha, iv)
            }
        } else if (metaBean.code == 26083) {
            // 密保验证需要跳转到 Web，在这打开
            activity.dismissLoadingDialog()
            // Shows the server message before opening the web page, and appends the sid to the
            // page's query.
            showErrorMessage(activity, metaBean.msg)
            AccountSdkWebViewActivity.start(
                activity,
                AccountSdk.getWebHost(),
                "/index.html#/client/dispatch?action=login_protect_verify",
                "&sid=" + metaBean.sid
            )
        } else if (metaBean.code == 44001) {
            activity.dismissLoadingDialog()
            // This code opens only the verify dialog with the message and sid, with no route or
            // web page.
            SessionMessageHelper.showVerifyDialog(activity, metaBean.msg, metaBean.sid)
        } else if (metaBean.code == 21405 || metaBean.code == 21406) {
            // 直接提示错误信息
            activity.dismissLoadingDialog()
            showErrorMessage(activity, metaBean.msg)
        } else if (metaBean.code == 21407) {
            // 带上手机号跳转
            activity.dismissLoadingDialog()
            // Routes with the country code and number from phoneDataBean; when called from
            // handleEmailResult, these come from an empty bean.
            LoginRouter.startWithPhone(activity, AccountSdkPhoneExtra(phoneDataBean.phoneCC, phoneDataBean.phoneNum))
        } else if (metaBean.code == 21304) {
            // 带上提示信息和手机号跳转
            activity.dismissLoadingDialog()
            LoginRouter.startWithMessage(
                activity,
                metaBean.msg,
                AccountSdkPhoneExtra(phoneDataBean.phoneCC, phoneDataBean.phoneNum)
            )
        } else {
            // A code of -1 leaves the loading dialog showing, and every other unmatched code
            // dismisses it.
            if (metaBean.code != -1) {
                activity.dismissLoadingDialog()
            }
            if (showErrorToast) {
                showErrorMessage(
                    activity, metaBean.msg ?: activity.getString(R.string.accountsdk_login_request_error)
                )
            }
            // false tells the caller that no branch claimed the code, even if a toast was shown.
            return false
        }
        return true
    }

    /**
     * @param block 输入验证码回调
     * @return True means I have already processed it
     */
    fun handlePhoneResult(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        areaCode: String,
        phoneNum: String,
        imageView: ImageView?,
        block: (captcha: String, iv: ImageView) -> Unit
    ): Boolean {
        // Wraps the separate area code and number in a bean for the shared handler; error toasts
        // are on and no request callback is passed.
        val phoneDataBean = AccountSdkVerifyPhoneDataBean()
        phoneDataBean.phoneCC = areaCode
        phoneDataBean.phoneNum = phoneNum
        return handleVerifyPhoneResult(activity, metaBean, phoneDataBean, true, null, block)
    }

    /**
     * @param block 输入验证码回调
     * @return True means I have already processed it
     */
    fun handleEmailResult(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        email: String,
        requestCallback: InputDialogHelper.RequestCallback?,
        block: (captcha: String, iv: ImageView) -> Unit
    ): Boolean {
        // Passes an empty phone bean because the email supplies the masked account.
        return handleLoginResult(
            activity, metaBean,
            AccountSdkVerifyPhoneDataBean(), email, true, requestCallback, block
        )
    }

    /**
     * 登录成功的处理逻辑
     *
     * @param baseActivity     activity
     * @param loginMethod      登录方式
     * @param platform         platform type
     * @param loginSuccessBean loginSuccessBean of [data][AccountApiResult]
     */
    suspend fun handleLoginSuccess(
        baseActivity: BaseAccountSdkActivity,
        loginMethod: String,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // Dismisses the loading dialog and runs the subclass hook on the caller's dispatcher,
        // before the switch to the main thread.
        baseActivity.dismissLoadingDialog()
        onLoginSuccess(baseActivity, platform, loginSuccessBean)
        withContext(Dispatchers.Main) {
            // 三方登录、sso 和静默登录，直接交给三方登录工具处理
            if (AccountSdkPlatform.isThirdPartAccount(platform) || "sso" == loginMethod || "silence" == loginMethod) {
                // Third-party platforms and the sso and silence methods go only to
                // AccountSdkLoginThirdUtil, so AnalyticsReporter below is not called for them
                // here.
                AccountSdkLoginThirdUtil.handleLoginSuccess(
                    baseActivity, null, sceneType, screenName, loginMethod, platform, loginSuccessBean
                )
            } else {
                // Reports the success before LoginSuccessHandler receives the bean.
                AnalyticsReporter.reportLoginSuccess(sceneType, screenName, loginMethod, platform, loginSuccessBean)
                LoginSuccessHandler.handle(baseActivity, platform, loginSuccessBean)
            }
        }
    }

    /**
     * 退出登录
     */
    fun logout(loginSuccessBean: AccountSdkLoginSuccessBean?) {
        // A null bean returns from the coroutine without calling logout. Because the request runs
        // in viewModelScope, it is cancelled if the view model is cleared.
        viewModelScope.launch {
            AccountLoginModel(getApplication()).logout(loginSuccessBean ?: return@launch)
        }
    }
}
