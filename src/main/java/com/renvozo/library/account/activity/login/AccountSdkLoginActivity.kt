/*
 * Runs the full-screen one-tap login through the device's mobile operator, forcing Chinese
 * resources the same way as the QR authorization screen. Starter.start launches it with the
 * LoginSession in the "login_session" extra. bindLoginSession resolves the current operator and
 * closes the screen when there is none; otherwise it wires the back, help, switch and login
 * buttons and adds the agreement and platform fragments. The login button runs requestQuickLogin
 * only once the policy check passes. requestQuickLogin fetches an operator token and then calls
 * quickLogin, and a null token triggers the failure dialog, which can lead to SMS login. The
 * network monitor is enabled during binding and disabled in onDestroy.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import account.session.AccountSdkUiConfig
import account.session.MobileOperatorResolver
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginQuickActivityBinding
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.util.LocaleResourcesHelper
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.util.platform.LoginPlatformGate
import java.util.Locale

/**
 * 一键登录页面
 */
class AccountSdkLoginActivity :
    BaseAccountLoginActivity<AccountsdkLoginQuickActivityBinding, AccountQuickLoginViewModel>() {

    companion object Starter {
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginActivity::class.java)
            intent.putExtra("login_session", loginSession)
            // A non-Activity context has no task to join, so the intent needs
            // FLAG_ACTIVITY_NEW_TASK; assigning flags replaces any flags set earlier.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * Passed to the view model's failure handling so that a dialog choice can route the user to
     * the SMS login option.
     */
    private val onDialogItemClick: () -> Unit = {
        showSmsLoginOption()
    }

    /**
     * Whenever the configuration language is not the ZHCN code, the configuration is rewritten to
     * a zh locale in place, so Chinese strings are used whatever the system language is.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.configuration.locale.language != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            res.updateConfiguration(
                LocaleResourcesHelper.createConfiguration(
                    res,
                    getChineseLocale()
                ), res.displayMetrics
            )
        }
        return res
    }

    private fun getChineseLocale(): Locale {
        val ZHCN = AccountLanauageUtil.AccountLanuage.ZHCN
        return Locale(ZHCN.lanCode, ZHCN.countryCode)
    }

    override fun getTopBar(): AccountSdkNewTopBar {
        return dataBinding.accountsdkLoginTopBar
    }

    /**
     * The system back key is logged as "key_back" with statistics code C10A2L1S5, while the top
     * bar arrow uses "back" and C10A2L1S4, which keeps the two exits apart in reports.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AnalyticsReporter.reportClickEvent(
            ScreenName.QUICK,
            "key_back",
            ruleViewModel.isPolicyAccepted,
            MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator)
        )
        LoginStatistics.logClick(
            this, SceneType.FULL_SCREEN,
            "10", "2", "C10A2L1S5", MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including when bindLoginSession finished early before ever
        // enabling the monitor.
        QuickLoginNetworkMonitor.setMonitorEnabled(false)
    }

    override fun getLoginType(): Int {
        // The same value is passed to the help center as the login type.
        return 3
    }

    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> {
        return AccountQuickLoginViewModel::class.java
    }

    override fun getPhoneImageView(): ImageView {
        return dataBinding.ivSloganBg
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_quick_activity
    }

    override fun bindLoginSession(loginSession: LoginSession) {
        val currentOperator = MobileOperatorResolver.getCurrentOperator(this)
        // Without a resolvable operator, one-tap login cannot proceed, so the screen closes before
        // any views are wired or the monitor is enabled.
        if (currentOperator == null) {
            finish()
            return
        }
        dataBinding.sloganView.visibility = View.VISIBLE
        // Both view models store the operator, so later reports and the agreement text refer to
        // the same carrier.
        loginViewModel.currentOperator = currentOperator
        ruleViewModel.mobileOperator = currentOperator
        // 监听网络切换
        QuickLoginNetworkMonitor.setMonitorEnabled(true)
        dataBinding.accountsdkLoginTopBar.setRightImageResource(AccountSdkUiConfig.getHelpIconRes())
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            AnalyticsReporter.reportClickEvent(
                ScreenName.QUICK,
                "back",
                ruleViewModel.isPolicyAccepted,
                MobileOperator.getStaticsOperatorName(currentOperator)
            )

            LoginStatistics.logClick(
                this, SceneType.FULL_SCREEN,
                "10", "2", "C10A2L1S4", MobileOperator.getStaticsOperatorName(currentOperator)
            )
            finish()
        }
        // The help button is shown only when the UI config enables it; it opens the help center
        // with this login type, "86" and an empty string.
        if (AccountSdkUiConfig.isHelpEnabled()) {
            dataBinding.accountsdkLoginTopBar.showRightButton(AccountSdkUiConfig.getHelpIconRes()) {
                AnalyticsReporter.reportClickEvent(
                    ScreenName.QUICK,
                    "help",
                    ruleViewModel.isPolicyAccepted,
                    MobileOperator.getStaticsOperatorName(currentOperator)
                )

                AccountSdkHelpCenterActivity.start(
                    this,
                    getLoginType(),
                    "86",
                    ""
                )
            }
        }
        // 切换登录方式
        dataBinding.quickLoginLayout.btnSwitchLogin.setOnClickListener {
            // The switch click is reported as "phone" on the view model's own login params, then
            // logged with code C10A2L1S3 before the SMS option is checked.
            AnalyticsReporter.reportClick(loginViewModel.createLoginParams().apply {
                elementName = "phone"
                policyAccepted = ruleViewModel.isPolicyAccepted
                operator = MobileOperator.getStaticsOperatorName(currentOperator)
            })
            LoginStatistics.logClick(
                this, SceneType.FULL_SCREEN,
                "10", "2", "C10A2L1S3", MobileOperator.getStaticsOperatorName(currentOperator)
            )
            showSmsLoginOption()
        }
        //快速登录
        dataBinding.quickLoginLayout.shared.setOnClickListener {
            // requestQuickLogin runs only through the policy callback, while the click is reported
            // immediately with the policy state read after requirePolicy returns.
            ruleViewModel.requirePolicy(this) {
                requestQuickLogin(currentOperator)
            }

            AnalyticsReporter.reportClickEvent(
                ScreenName.QUICK,
                "login",
                ruleViewModel.isPolicyAccepted,
                MobileOperator.getStaticsOperatorName(currentOperator)
            )
        }

        // Page-show statistics are logged on each binding with the session's input text and the
        // operator name.
        LoginStatistics.logPageShow(this, "10", loginSession.inputText, "C10A1L1", MobileOperator.getStaticsOperatorName(currentOperator))

        AnalyticsReporter.reportPageShow((loginViewModel.createLoginParams()).apply {
            policyAccepted = ruleViewModel.isPolicyAccepted
            operator = MobileOperator.getStaticsOperatorName(currentOperator)
        })

        // The agreement fragment is added only when the container is empty, which prevents a
        // duplicate after a restore; the platform fragment is replaced with a fresh instance built
        // from this session.
        if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) supportFragmentManager.beginTransaction()
            .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fly_platform_login,
                AccountPlatformExpandableFragment.newInstance(loginSession)
            )
            .commitAllowingStateLoss()
    }

    private fun requestQuickLogin(currentOperator: MobileOperator) {
        // The statistics code C10A2L1S1 is logged before the token request starts.
        LoginStatistics.logClick(
            this, SceneType.FULL_SCREEN,
            "10", "2", "C10A2L1S1", MobileOperator.getStaticsOperatorName(currentOperator)
        )
        // A null token hands control to onQuickLoginFailed with the SMS callback; a non-null token
        // is passed to quickLogin along with null, false and the same callback.
        loginViewModel.requestQuickLoginToken(this, currentOperator, "full")
            .observe(this, {
                if (it == null) {
                    //本机号码认证失败,切换到验证码登录
                    loginViewModel.onQuickLoginFailed(this, onDialogItemClick)
                    return@observe
                }
                loginViewModel.quickLogin(this, currentOperator, it, null, false, onDialogItemClick)
            })
    }

    private fun showSmsLoginOption() {
        // startSmsLogin is passed to the platform gate as a callback, so whether SMS login opens
        // depends on LoginPlatformGate's check.
        LoginPlatformGate.checkPlatform(this, AccountSdkPlatform.SMS) { startSmsLogin() }
    }

    private fun startSmsLogin() {
        // Forwards the same LoginSession so that the SMS screen continues with this session's
        // data.
        AccountSdkLoginSmsActivity.start(this, loginSession)
    }

}
