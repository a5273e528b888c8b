/*
 * Shows a half-screen third-party platform login page. onViewCreated sets up the title bar, with a
 * back icon only when a previous page exists and an optional help button. It then builds a
 * PlatformLoginAdapterHelper over the shared container, fills the platform list from the view
 * model's adapter, places the agreement-rule fragment in its child container, and reports page
 * statistics. The close button and the back key both report and step back through backHandler when
 * possible; when they cannot, the close button finishes the activity, while the key returns false
 * for the host to handle. create passes the LoginSession in through the arguments.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.viewmodel.AccountPlatformLoginViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.login.LoginSession
import account.session.AccountSdkUiConfig
import com.renvozo.library.account.util.platform.PlatformLoginAdapterHelper
import com.renvozo.library.account.fragment.BackKeyHandler
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics

/**
 * 展示三方登录页面
 */
class PlatformLoginDialogFragment :
    BaseBindingAccountLoginFragment<AccountsdkPlatformLoginDialogFragmentBinding, AccountPlatformLoginViewModel>(),
    BackKeyHandler {

    /**
     * Unlike onKeyDown, this finishes the activity when there is no page to go back to.
     */
    private fun onBackButtonClick(view: View) {
        AnalyticsReporter.trackBackClick(
            ScreenName.PLATFORM,
            "back",
            ruleViewModel.analyticsLabel()
        )
        val backHandler = this.backHandler
        if (backHandler != null && backHandler.canGoBack(this)) {
            backHandler.goBack()
        } else {
            finishActivity()
        }
    }

    private fun onHelpClick(view: View) {
        AnalyticsReporter.trackClick(
            ScreenName.PLATFORM,
            "help",
            ruleViewModel.analyticsLabel()
        )
        AccountSdkHelpCenterActivity.start(view.context, getPageId())
    }

    /**
     * One-way: it reveals the full platform container and hides the expand button, and nothing
     * here collapses it again.
     */
    private fun onExpandClick(view: View) {
        binding.shared.platformContainer.visibility = View.VISIBLE
        binding.shared.expandButton.visibility = View.GONE
    }

    /**
     * The same id is passed to the help center when it is opened.
     */
    override fun getPageId() = 2

    override fun getViewModelClass(): Class<AccountPlatformLoginViewModel> {
        return AccountPlatformLoginViewModel::class.java
    }

    override fun getLayoutId(): Int =
        R.layout.accountsdk_platform_login_dialog_fragment

    /**
     * Fires on every destroy, including when the fragment is recreated.
     */
    override fun onDestroy() {
        LoginStatistics.report(activity, SceneType.HALF_SCREEN, "2", "2", "C2A2L8")
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AnalyticsReporter.trackBackClick(
            ScreenName.PLATFORM,
            "key_back",
            ruleViewModel.analyticsLabel()
        )
        val backHandler = this.backHandler
        if (backHandler != null && backHandler.canGoBack(this)) {
            backHandler.goBack()
            return true
        }
        // Leaves the key to the host when there is no previous page.
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a previous page, the title bar keeps its default back image.
        if (accessPage.hasPreviousPage()) {
            binding.titleBar.setBackImageResource(AccountSdkUiConfig.getBackIconRes())
        }
        val loginViewModel = viewModel
        loginViewModel.sceneType = SceneType.HALF_SCREEN
        binding.titleBar.setOnCloseListener(this::onBackButtonClick)
        if (AccountSdkUiConfig.isHelpCenterEnabled()) {
            binding.titleBar.setRightButton(AccountSdkUiConfig.getHelpIconRes(), ::onHelpClick)
        }
        val adapterHelper = PlatformLoginAdapterHelper(
            requireActivity(),
            this,
            binding.shared.platformContainer,
            ruleViewModel,
            loginSession
        )
        adapterHelper.setup(3, null)
        binding.shared.expandButton.setOnClickListener(this::onExpandClick)
        // Hides the whole shared area, including the expand button, when there are no other
        // platforms to show.
        if (adapterHelper.isOtherPlatformsEmpty()) {
            binding.shared.root.visibility = View.GONE
        }
        binding.platformList.adapter = loginViewModel.getAdapter(adapterHelper)
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
        // This is the same accessPage object, so setting the label changes it for any later user
        // as well.
        val analyticsEvent = accessPage
        analyticsEvent.setLabel(ruleViewModel.analyticsLabel())
        AnalyticsReporter.trackPage(analyticsEvent)
        LoginStatistics.reportDetail(
            activity,
            SceneType.HALF_SCREEN,
            "2",
            null,
            "C2A1L0",
            null,
            loginSession.loginReasonCode,
            loginSession.loginReasonExtra
        )
    }

    /**
     * The fragment receives its LoginSession only through arguments under "login_session", which
     * the fragment manager keeps across recreation.
     */
    companion object {
        /**
         * 创建 [PlatformLoginDialogFragment]
         */
        fun create(loginSession: LoginSession): PlatformLoginDialogFragment {
            val fragment = PlatformLoginDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("login_session", loginSession)
            fragment.arguments = bundle
            return fragment
        }
    }
}
