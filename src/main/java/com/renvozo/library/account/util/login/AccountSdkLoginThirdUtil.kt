/*
 * Runs third-party platform login: requestLogin calls the login model inside the activity's
 * lifecycle coroutine, then sends a success to handleLoginSuccess and each error code to a dialog,
 * a web verification page, a captcha retry or a plain message. handleLoginSuccess reports
 * analytics and uses the response's phone flags to choose between the bind-phone screen
 * (startBindActivity) and LoginSuccessHandler. Failures that end the flow go through
 * dispatchLoginResult to postLoginEvent, which posts a LoginEvent on the default EventBus and
 * shows any message on the UI thread. Retries re-enter requestLogin with the same token and
 * platform, carrying a captcha or agreed authorization.
 */
package com.renvozo.library.account.util.login

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.account.util.AccountScreenHelper
import account.session.LoginSettings

import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.open.AccountSdk
import account.session.InputDialogHelper
import com.renvozo.library.account.util.LoginDialogs
import account.session.LoginHistory as SessionHelper
import com.renvozo.library.account.util.LoginDataHelper
import account.login.router.LoginSuccessHandler
import com.renvozo.library.account.util.SystemCoreInitializer
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.util.AccountSdkLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 第三方登录工具类
 */
internal object AccountSdkLoginThirdUtil {

    /**
     * Forwards to postLoginEvent; requestLogin uses it for failures that end the login with a
     * message.
     */
    fun dispatchLoginResult(activity: Activity, msg: String?) {
        postLoginEvent(activity, msg)
    }

    fun startBindActivity(activity: Activity, bindUIMode: BindUIMode, platform: String, data: AccountSdkLoginSuccessBean) {
        val bean = AccountSdkBindDataBean()
        bean.platform = platform
        bean.loginData = data
        AccountSdkLog.log("loginData bind: $platform $data")
        // CANCEL_AND_BIND reaches AccountSdk.startBind unchanged, while any other mode, such as
        // IGNORE_AND_BIND from handleLoginSuccess, is first mapped through
        // LoginSettings.convertMode.
        if (bindUIMode == BindUIMode.CANCEL_AND_BIND) {
            AccountSdk.startBind(activity, bindUIMode, bean, true)
        } else {
            AccountSdk.startBind(activity, LoginSettings.convertMode(bindUIMode), bean, true)
        }
    }

    /**
     * 判断是否绑定了手机号
     */
    fun hasBoundPhone(responseBean: AccountSdkLoginSuccessBean?): Boolean {
        // A null response, a null user or a false flag all give false.
        return responseBean?.user?.isHasPhone ?: false
    }

    /**
     * 发送登录事件，有提示信息时在主线程展示
     */
    fun postLoginEvent(activity: Activity, msg: String?) {
        // The event is posted even when msg is null or empty; only the message display is skipped
        // in that case.
        EventBus.getDefault().post(LoginEvent(msg))
        if (!TextUtils.isEmpty(msg)) {
            activity.runOnUiThread { showLoginMessage(activity, msg) }
        }
    }

    /**
     * 展示登录结果提示
     */
    fun showLoginMessage(activity: Activity, msg: String?) {
        SystemCoreInitializer.showMessage(activity.applicationContext, msg)
    }

    /**
     * 处理登录成功后的上报、绑定手机号等逻辑
     */
    fun handleLoginSuccess(
        activity: FragmentActivity,
        user: AccountSdkUserHistoryBean?,
        type: SceneType?,
        name: ScreenName?,
        action: String?,
        platform: String,
        response: AccountSdkLoginSuccessBean
    ) {
        val userBean = response.user
        // Analytics is reported before any routing, and the non-null asserts mean type, name and
        // action must all be supplied.
        AnalyticsReporter.reportLoginSuccess(type!!, name!!, action!!, platform, response)
        // An empty webview_token does not stop the login; it only writes an error-level report
        // whose text carries the stack of a new Exception, recording where this point was reached.
        if (TextUtils.isEmpty(response.webview_token)) {
            AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.LOGIN,
                AccountLogReport.Field.ERROR_INFO,
                "loginSuccess",
                " web_view_token is empty $platform ${AccountLogReport.convert2String(Exception())}"
            )
        }
        // Routing example: isNeed_phone true with an empty user.phone opens bind with
        // CANCEL_AND_BIND; isNeed_phone true with a phone, or both flags false, goes to
        // LoginSuccessHandler; isNeed_phone false with isBind_phone_suggest true opens bind with
        // IGNORE_AND_BIND.
        if (response.isNeed_phone) {
            if (userBean == null || TextUtils.isEmpty(userBean.phone)) {
                //缓存设备密码
                if (user != null && !TextUtils.isEmpty(response.device_login_pwd)) {
                    // The device password is saved to the history entry before leaving for the
                    // bind screen; requestLogin passes a null user, so this step is skipped on
                    // third-party logins.
                    user.devicePassword = response.device_login_pwd
                    SessionHelper.saveUserHistory(user)
                }
                startBindActivity(activity, BindUIMode.CANCEL_AND_BIND, platform, response)
            } else {
                LoginSuccessHandler.handle(activity, platform, response)
            }
        } else {
            if (response.isBind_phone_suggest) {
                //缓存设备密码
                if (user != null && !TextUtils.isEmpty(response.device_login_pwd)) {
                    user.devicePassword = response.device_login_pwd
                    SessionHelper.saveUserHistory(user)
                }
                startBindActivity(activity, BindUIMode.IGNORE_AND_BIND, platform, response)
            } else {
                LoginSuccessHandler.handle(activity, platform, response)
            }
        }
    }

    /**
     * 发起第三方登录请求，并按错误码处理上报、弹窗等逻辑
     */
    fun requestLogin(
        activity: FragmentActivity,
        bean: PlatformToken,
        platform: AccountSdkPlatform,
        captcha: String?,
        agreedAuthorization: Boolean
    ) {
        // The main dispatcher inside lifecycleScope ties the coroutine to the activity's lifecycle
        // and keeps the UI calls below on the main thread.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Only BaseAccountSdkActivity hosts get a loading indicator.
            if (activity is BaseAccountSdkActivity) {
                activity.showLoading()
            }
            val scene = AccountScreenHelper.sceneType(activity)
            val screenName = AccountScreenHelper.screenName(activity)

            val application = activity.application
            val model = AccountLoginModel(application)
            // The authenticator dialog's agree callback retries with agreedAuthorization set to
            // true; the captcha retry keeps the value it was given.
            val apiResult = model.thirdPartyLogin(bean, platform, captcha, agreedAuthorization)
            if (apiResult.isSuccess()) {
                handleLoginSuccess(activity, null, scene, screenName, "platform", platform.value, apiResult.data!!)
            } else if (45224 == apiResult.error.code) {
                // 需要身份验证器验证，验证通过后重新登录
                AnalyticsReporter.reportNeedAuthenticator(scene, screenName, "platform", platform.value, apiResult.error.code)
                // The dialog is shown only once the activity is resumed, so a result arriving
                // while it is paused waits rather than adding a fragment then.
                activity.lifecycleScope.launchWhenResumed {
                    val user = apiResult.data?.user
                    val authenticatorFragment = LoginAuthenticatorDialogFragment(scene,
                        screenName,
                        "platform",
                        platform.value,
                        user,
                        null,
                        agreeCallback = {
                            requestLogin(activity, bean, platform, captcha, true)
                        })
                    authenticatorFragment.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                }
            } else {
                // 44001 shows the phone dialog with the message and sid only for
                // BaseAccountSdkActivity hosts; 40719 shows the protect dialog for any host, with
                // params built from two empty strings.
                if (apiResult.error.code == 44001) {
                    if (activity is BaseAccountSdkActivity) {
                        activity.dismissLoading()
                        LoginDialogs.showPhoneDialog(activity, apiResult.error.msg, apiResult.error.sid)
                    }
                } else if (apiResult.error.code == 40719) {
                    if (activity is BaseAccountSdkActivity) {
                        activity.dismissLoading()
                    }
                    LoginDialogs.showProtectDialog(activity, apiResult.error.msg, LoginDataHelper.createParams("", ""), apiResult.error.sid)
                } else if (26083 == apiResult.error.code) {
                    // 跳转登录保护验证页
                    if (activity is BaseAccountSdkActivity) {
                        activity.dismissLoading()
                    }
                    dispatchLoginResult(activity, apiResult.error.msg)
                    // The message is dispatched before the web page opens on the account host; for
                    // example sid abc and platform value x append "&sid=abc&platform=x".
                    val params =
                        "&sid=${apiResult.error.sid}&platform=${platform.value}"
                    AccountSdkWebViewActivity.start(activity,
                        AccountSdk.getHost(),
                        "/index.html#/client/dispatch?action=login_protect_verify",
                        params)
                } else if ((apiResult.error.code == 10114 || apiResult.error.code == 24001)) {
                    // 弹出图片验证码输入框，输入后重新登录
                    if (activity is BaseAccountSdkActivity) {
                        // The entered text is passed through LoginDataHelper.formatCaptcha before
                        // the retry.
                        InputDialogHelper.showErrorDialog(activity, apiResult.error.code, apiResult.error.msg, null) { inputCaptcha, _ ->
                            val captchaStr = LoginDataHelper.formatCaptcha(inputCaptcha)
                            requestLogin(activity, bean, platform, captchaStr, agreedAuthorization)
                        }
                    }
                } else {
                    dispatchLoginResult(activity, apiResult.error.msg)
                }
                // Every failure branch, including those that retry, reports one login failure per
                // attempt.
                AnalyticsReporter.reportLoginFailure(scene, screenName, "platform", platform.value, apiResult.error.code, null)
            }
            // hideLoading runs after every branch, including after the dismissLoading calls above
            // and after the resumed-state dialog is scheduled.
            if (activity is BaseAccountSdkActivity) {
                activity.hideLoading()
            }
        }
    }
}
