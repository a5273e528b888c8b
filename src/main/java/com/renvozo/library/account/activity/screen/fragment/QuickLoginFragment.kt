/*
 * Runs the half-screen one-tap login page for the device's current mobile operator, built on a
 * view-binding base fragment with its own view model plus a rule view model. onViewCreated
 * resolves the operator or finishes, hands it to both view models, wires the title, phone-login
 * and quick-login buttons, reports the page, and mounts the platform-login and agreement child
 * fragments. A quick-login tap first passes the policy check and then observes a token request; a
 * null result goes to the failure path and any other result goes to quickLogin, and both receive
 * the SMS fallback. SMS login is pushed on the back handler only after the SMS platform gate
 * allows it.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountSdkQuickLoginDialogBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.fragment.BackKeyHandler
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.util.platform.LoginPlatformGate
import com.renvozo.library.account.quicklogin.QuickLoginResult
import com.renvozo.library.account.statistics.LoginStatistics
import account.session.AccountSdkUiConfig
import account.session.MobileOperatorResolver

class QuickLoginFragment : BaseBindingAccountLoginFragment<AccountSdkQuickLoginDialogBinding, AccountQuickLoginViewModel>(), BackKeyHandler {

    /**
     * Held as a single property so the same lambda reaches the view model on every result; it goes
     * through the platform gate rather than straight to navigation.
     */
    private val goToSmsLoginCallback: () -> Unit = { goToSmsLogin() }

    override fun getLoginType(): Int {
        // Also passed to the help center as its login type.
        return 3
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Finishing here skips all setup, so the network monitor is never enabled in this case,
        // although onDestroyView still disables it.
        val operator = MobileOperatorResolver.getCurrentOperator(activity) ?: run {
            finishActivity()
            return
        }
        // accessPage comes from the base class; the back icon is replaced only when that page
        // shows a back button.
        if (accessPage.isBackButtonShown) {
            binding.titleView.setBackImageResource(AccountSdkUiConfig.getBackImageResource())
        }
        // The operator goes into both view models because onKeyDown and finishActivity later read
        // it from viewModel, and the rule view model keeps its own copy.
        viewModel.sceneType = (SceneType.HALF_SCREEN)
        viewModel.currentOperator = (operator)
        ruleViewModel.mobileOperator = operator
        QuickLoginNetworkMonitor.setEnabled(true)

        binding.titleView.setOnCloseListener {
            onBackClick(operator, it)
        }

        // The help button is added only when the UI config enables it.
        if (AccountSdkUiConfig.isHelpButtonEnabled()) {
            binding.titleView.setRightBtn(AccountSdkUiConfig.getHelpImageResource()) {
                onHelpClick(operator, it)
            }
        }

        binding.shared.btnLoginPhone.setOnClickListener {
            onPhoneLoginClick(operator, it)
        }

        binding.shared.btnLoginQuick.setOnClickListener {
            onLoginClick(operator, it)
        }

        LoginStatistics.reportPage(
            activity,
            "10",
            loginSession.inputText,
            "C10A1L1",
            MobileOperator.getStaticsOperatorName(operator)
        )
        // The page id is taken from the rule view model before the access-page event is sent.
        val page = accessPage
        page.pageId = ruleViewModel.screenName
        page.setOperatorName(MobileOperator.getStaticsOperatorName(operator))
        AnalyticsReporter.reportAccessPage(page)
        // The platform list is replaced on every view creation; commitAllowingStateLoss lets the
        // commit go through even after state is saved, at the cost of the change being lost on
        // restore.
        childFragmentManager.beginTransaction().replace(
            R.id.fly_platform_login,
            AccountPlatformExpandableFragment.newInstance(loginSession)
        ).commitAllowingStateLoss()
        // The agreement fragment is added only when absent, so a child that the manager has
        // already restored is not added twice.
        if (childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) childFragmentManager.beginTransaction().add(
            R.id.fragment_agree_rule_content,
            AccountAgreeRuleFragment()
        ).commitAllowingStateLoss()
    }

    private fun onBackClick(operator: MobileOperator, view: View?) {
        AnalyticsReporter.reportEvent(ScreenName.QUICK, "back", ruleViewModel.screenName, MobileOperator.getStaticsOperatorName(operator))
        // finishActivity reports its own page event, so a back tap sends both the analytics event
        // and that page report.
        finishActivity()
    }

    private fun onHelpClick(operator: MobileOperator, v: View) {
        AnalyticsReporter.reportEvent(ScreenName.QUICK, "help", ruleViewModel.screenName, MobileOperator.getStaticsOperatorName(operator))
        AccountSdkHelpCenterActivity.start(v.context, getLoginType(), "86", "")
    }

    private fun onPhoneLoginClick(operator: MobileOperator, v: View?) {
        AnalyticsReporter.reportEvent(ScreenName.QUICK, "phone", ruleViewModel.screenName, MobileOperator.getStaticsOperatorName(operator))
        LoginStatistics.reportClick(
            activity,
            SceneType.HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S3",
            MobileOperator.getStaticsOperatorName(operator)
        )
        goToSmsLogin()
    }

    private fun onLoginClick(operator: MobileOperator, v: View?) {
        AnalyticsReporter.reportEvent(ScreenName.QUICK, "login", ruleViewModel.screenName, MobileOperator.getStaticsOperatorName(operator))
        // Returns when detached; a non-null host of another type makes this cast throw.
        val activity = activity as BaseAccountSdkActivity? ?: return
        // Quick login starts only from this callback, so nothing happens until requirePolicy
        // invokes it.
        ruleViewModel.requirePolicy(activity) { startQuickLogin(activity, operator) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        QuickLoginNetworkMonitor.setEnabled(false)
    }

    /**
     * Only reports; returning false leaves the key unconsumed for whoever dispatched it, unlike
     * the bind dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AnalyticsReporter.reportEvent(ScreenName.QUICK, "key_back", ruleViewModel.screenName, MobileOperator.getStaticsOperatorName(viewModel.currentOperator))
        LoginStatistics.reportClick(
            activity,
            SceneType.HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S5",
            MobileOperator.getStaticsOperatorName(viewModel.currentOperator)
        )
        return false
    }

    private fun startQuickLogin(activity: BaseAccountSdkActivity, operator: MobileOperator) {
        LoginStatistics.reportClick(
            activity,
            SceneType.HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S1",
            MobileOperator.getStaticsOperatorName(operator)
        )
        // Each call adds an observer bound to the view lifecycle, so results that arrive after the
        // view is destroyed are dropped.
        viewModel.requestQuickLoginToken(activity, operator, "half")
            .observe(viewLifecycleOwner) { result ->
                onLoginResult(activity, operator, result)
            }
    }

    private fun onLoginResult(
        activity: BaseAccountSdkActivity,
        operator: MobileOperator,
        result: QuickLoginResult?
    ) {
        // Both branches receive the shared SMS fallback callback along with the activity.
        if (result == null) {
            viewModel.onQuickLoginFailed(activity, goToSmsLoginCallback)
        } else {
            viewModel.quickLogin(activity, operator, result, null, false, goToSmsLoginCallback)
        }
    }

    private fun goToSmsLogin() {
        // navigateToSmsLogin runs only from the gate's callback for the SMS platform.
        LoginPlatformGate.check(activity, AccountSdkPlatform.SMS) { navigateToSmsLogin() }
    }

    /**
     * 跳转到短信登录
     */
    private fun navigateToSmsLogin() {
        // Without a back handler, the navigation is skipped silently.
        val fragmentBackHandler = fragmentBackHandler ?: return
        fragmentBackHandler.pushFragment(this, SmsLoginFragment.newInstance(loginSession))
    }

    /**
     * The page event is sent on every finish attempt, including attempts that the back handler
     * then intercepts.
     */
    override fun finishActivity() {
        LoginStatistics.reportPage(
            activity,
            "10",
            loginSession.inputText,
            "C10A2L1S4",
            MobileOperator.getStaticsOperatorName(viewModel.currentOperator)
        )
        val handler = fragmentBackHandler
        // When the handler intercepts, the flow is dismissed and the activity is not finished
        // here.
        if (handler != null && handler.interceptFinish(this)) {
            handler.dismissFlow()
            return
        }
        super.finishActivity()
    }

    override fun getViewModelClass(): Class<AccountQuickLoginViewModel> {
        return AccountQuickLoginViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.account_sdk_quick_login_dialog
    }

    companion object {
        /**
         * Callers should use this factory rather than the constructor, so the session travels in
         * the arguments under the login_session key.
         */
        fun newInstance(session: LoginSession): QuickLoginFragment {
            val quickLoginFragment = QuickLoginFragment()
            quickLoginFragment.arguments = Bundle().apply {
                putParcelable("login_session", session)
            }
            return quickLoginFragment
        }
    }
}
