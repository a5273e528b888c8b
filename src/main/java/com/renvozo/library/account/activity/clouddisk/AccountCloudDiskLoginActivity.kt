/*
 * Shows a one-tap carrier login screen for cloud disk sign-in, and sends the user to the SMS login
 * screen instead when no operator is resolved or the operator has no service text. onSessionReady
 * runs those checks, then inflates the layout, wires the back, change-account and login buttons,
 * reports a page-show event and adds the agreement fragment once. A login tap passes through
 * loginTracker.checkAuthorization, then loginWithOperator observes the token request and hands
 * each result to onAuthResult. Network monitoring is switched on after setup and off in onDestroy,
 * and getResources forces a Simplified Chinese locale.
 */
package com.renvozo.library.account.activity.clouddisk

import android.content.Intent
import android.content.res.Resources
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.login.CloudDiskLoginSession
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.util.LocaleResourcesHelper
import com.renvozo.library.account.quicklogin.LoginStatusUtils as OperatorTextHelper
import com.renvozo.library.account.quicklogin.AccountDbHelper
import com.renvozo.library.account.quicklogin.QuickLoginResult
import account.session.MobileOperatorResolver
import java.util.Locale

class AccountCloudDiskLoginActivity : BaseCloudDiskLoginActivity<AccountQuickLoginViewModel>() {


    /**
     * Assigned only in onSessionReady after both operator checks pass, so it stays uninitialized
     * when the activity exits early and must not be read then.
     */
    lateinit var dataBinding: ActivityAccountCloudDiskLoginBinding

    override fun getViewModelClass(): Class<AccountQuickLoginViewModel> {
        return AccountQuickLoginViewModel::class.java
    }


    override fun onSessionReady(loginSession: CloudDiskLoginSession) {

        // A null operator means one-tap login cannot be offered on this device.
        val operator = MobileOperatorResolver.resolve(this)

        if (operator == null) {
            //标记该手机不支持一键登录
            startSmsLoginActivity()
            // The activity finishes after launching SMS login, so it does not remain behind it in
            // the back stack.
            finish()
            return
        }

        viewModel.screenName = ScreenName.YunPanOnekeyLogin
        viewModel.currentOperator = operator
        // An empty service text is treated the same as a missing operator and falls back to SMS
        // login.
        val serviceText = AccountDbHelper.getByOperator(operator).getServiceText()
        if (serviceText.isEmpty()) {
            //标记该手机不支持该运营商
            startSmsLoginActivity()
            finish()
            return
        }

        // A fresh model is created reflectively from the session's class, which needs an
        // accessible no-argument constructor.
        viewModel.cloudDiskModel = loginSession.oauthClass.newInstance()

        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_account_cloud_disk_login)
        setupCloudDisk(dataBinding.commonCloudDisk, dataBinding.ivSloganBg, loginSession, operator)

        dataBinding.viewModel = bindingData

        dataBinding.commonCloudDisk.titleBar.setOnBackClickListener {
            val event = createAnalyticsEvent()
            event.setAction("back")
            event.setLoginType(loginTracker.getLoginType())
            event.setOperatorName(MobileOperator.getStaticsOperatorName(operator))
            AnalyticsReporter.report(event)
            finish()
        }

        dataBinding.tvServiceText.text = serviceText
        dataBinding.tvOperatorName.text = OperatorTextHelper.getOperatorServiceText(this, operator.operatorName)
        viewModel.currentOperator = operator
        loginTracker.trackOperator(operator)
        // This is paired with the call in onDestroy, which still runs when an early return skipped
        // this line.
        QuickLoginNetworkMonitor.setMonitoring(true)

        dataBinding.btnChangeAccount.setOnClickListener {
            val event = createAnalyticsEvent()
            event.setAction("change")
            event.setLoginType(loginTracker.getLoginType())
            event.setOperatorName(MobileOperator.getStaticsOperatorName(operator))
            AnalyticsReporter.report(event)
            // Unlike the early exits, this activity is not finished, so the user can come back to
            // it from SMS login.
            loginSession.enabled = false
            startSmsLoginActivity()
        }

        dataBinding.btnLoginAuth.setOnClickListener {
            // Login continues only inside the authorization callback, while the event below is
            // reported on every tap, whatever the authorization outcome.
            loginTracker.checkAuthorization(this) {
                loginWithOperator(operator)
            }
            val event = createAnalyticsEvent()
            event.setAction("login_auth")
            event.setLoginType(loginTracker.getLoginType())
            event.setOperatorName(MobileOperator.getStaticsOperatorName(operator))
            AnalyticsReporter.report(event)
        }

        // The page-show event carries no action, unlike the button events.
        val event = createAnalyticsEvent()
        event.setLoginType(loginTracker.getLoginType())
        event.setOperatorName(MobileOperator.getStaticsOperatorName(operator))
        AnalyticsReporter.reportPageShow(event)

        //显示协议
        if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) supportFragmentManager.beginTransaction()
            .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
    }

    override fun getPageType(): Int {
        return 0
    }

    override fun getLoginMode(): Int {
        return 18
    }

    /**
     * 针对授权登录页面，如果不是简体中文语言的话，设置Resource的语言为中文
     */
    override fun getResources(): Resources {
        // The Resources object is updated in place. For example, with a device in "en", the first
        // call switches it to the ZHCN locale and later calls see zh and skip the update.
        val res = super.getResources()
        val configuration = res.configuration
        val nowLocale = configuration.locale
        val currentLan = nowLocale.language
        if (currentLan != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            val dm = res.displayMetrics
            @Suppress("DEPRECATION")
            res.updateConfiguration(LocaleResourcesHelper.createConfiguration(res, getChineseLocale()), dm)
        }
        return res
    }

    private fun getChineseLocale(): Locale {
        return AccountLanauageUtil.AccountLanuage.ZHCN.let {
            // The locale is built from both the language and the country code of ZHCN.
            Locale(it.lanCode, it.countryCode)
        }
    }

    override fun onBackPressed() {
        // The "key_back" event reported here is separate from the title bar's "back" event.
        super.onBackPressed()
        val event = createAnalyticsEvent()
        event.setAction("key_back")
        event.setLoginType(loginTracker.getLoginType())
        // The operator is read from the view model because the local from onSessionReady is out of
        // scope here.
        event.setOperatorName(MobileOperator.getStaticsOperatorName(viewModel.currentOperator))
        AnalyticsReporter.report(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        QuickLoginNetworkMonitor.setMonitoring(false)
    }

    fun loginWithOperator(operator: MobileOperator) {

        // Each call starts a new request and adds a new observer bound to this activity's
        // lifecycle.
        viewModel.requestQuickLoginToken(this, operator, "full")
            .observe(this) { quickLoginResult -> onAuthResult(operator, quickLoginResult) }
    }

    /**
     * 跳转短信登录页面
     */
    fun startSmsLoginActivity() {
        val intent = Intent(this, AccountCloudDiskLoginSMSActivity::class.java)
        // The current session is passed on so the SMS screen can continue the same cloud disk
        // login.
        intent.putExtra("login_session", loginSession)
        startActivity(intent)
    }


    private fun onAuthResult(
        currentOperator: MobileOperator,
        quickLoginResult: QuickLoginResult?
    ) {
        // A null result counts as a failed token request. Both branches share the same fallback,
        // which disables the session and opens SMS login.
        if (quickLoginResult == null) {
            viewModel.onQuickLoginFailed(this) {
                loginSession.enabled = false
                startSmsLoginActivity()
            }
        } else {
            viewModel.quickLoginAndOauthCloudDisk(this, currentOperator, quickLoginResult, null, false) {
                loginSession.enabled = false
                startSmsLoginActivity()
            }
        }
    }


}
