/*
 * Shows third-party login platforms, which can sit collapsed behind a more button. newInstance
 * stores a LoginSession in the arguments, and onViewCreated reads it back. It then hands the
 * session, the rule view model and the recycler to PlatformLoginAdapterHelper, together with a
 * list built from the disabled platforms plus entries chosen by loginType. The view is hidden if
 * the helper has nothing to show, or in half-screen when full platform display is set. Otherwise
 * it is expanded at once when settings ask for it. Tapping more reports analytics and expands it.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.fragment.BaseBindingAccountFragment
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.util.platform.PlatformLoginAdapterHelper
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import account.session.LoginSettings
import com.renvozo.library.account.open.AccountSdk

/**
 * 第三方登录可展开区域
 */
class AccountPlatformExpandableFragment : BaseBindingAccountFragment<AccountPlatformExpandableFragmentBinding>() {

    companion object {
        fun newInstance(loginSession: LoginSession): AccountPlatformExpandableFragment {
            return AccountPlatformExpandableFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read in onViewCreated, or the helper receives a
                    // null session.
                    putParcelable("login_session", loginSession)
                }
            }
        }
    }

    private val ruleViewModel: AccountSdkRuleViewModel by lazy {
        // The outermost SDK fragment in the parent chain owns the view model, or the activity when
        // findParentSdkFragment returns null.
        val owner = findParentSdkFragment() ?: requireActivity()
        ViewModelProvider(owner).get(AccountSdkRuleViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.account_platform_expandable_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loginSession = arguments?.getParcelable<LoginSession>("login_session")
        val platformLoginAdapterHelper = PlatformLoginAdapterHelper(requireActivity(),
                findParentSdkFragment() ?: this, binding.rvPlatforms,
                ruleViewModel, loginSession)
        platformLoginAdapterHelper.showPlatforms(0, getPlatformList())

        binding.btnMore.setOnClickListener { onMoreClick(it) }
        // When an operator is available, the title switches to the other-login-way string.
        if (ruleViewModel.operatorAvailable) {
            binding.tvLoginTitle.text = getString(R.string.accountsdk_other_login_way_zh)
        }

        val platformFullDisplay = LoginSettings.isPlatformFullDisplay
        // The empty check comes first, so an empty list hides the view whatever the settings.
        // Example: in HALF_SCREEN with full display set, the view is hidden. In any other scene
        // the same setting expands it.
        if (platformLoginAdapterHelper.isEmpty()) {
            view.visibility = View.GONE
        } else if (ruleViewModel.sceneType == SceneType.HALF_SCREEN && platformFullDisplay) {
            view.visibility = View.GONE
        } else if (LoginSettings.isExpandPlatformDefault || platformFullDisplay) {
            showExpandView()
        }
    }

    private fun onMoreClick(v: View) {
        reportSceneClick()
        val event = AnalyticsEvent(ruleViewModel.sceneType, ruleViewModel.screenName)
        event.setElement("more")
        event.setAgreementChecked(ruleViewModel.isPolicyAccepted)
        // The operator is attached only when one exists. Otherwise the event goes out without it.
        if (ruleViewModel.mobileOperator != null) {
            event.setOperator(MobileOperator.getStaticsOperatorName(ruleViewModel.mobileOperator))
        }
        AnalyticsReporter.reportClick(event)
        showExpandView()
    }

    /**
     * No code collapses the view again, so once expanded it stays expanded for the life of this
     * view.
     */
    private fun showExpandView() {
        binding.btnMore.visibility = View.GONE
        binding.rvPlatforms.visibility = View.VISIBLE
    }

    private fun getPlatformList(): MutableList<AccountSdkPlatform> {
        // The returned list is appended to in place, so it must be mutable.
        val platforms: MutableList<AccountSdkPlatform> = AccountSdk.getDisabledPlatforms(AccountSdk.getH5AccountConfigs())
        // Example: loginType 4 appends SMS and then PHONE_PASSWORD, 3 appends only SMS, and any
        // other value leaves the list unchanged.
        when (ruleViewModel.loginType) {
            3 -> {
                platforms.add(AccountSdkPlatform.SMS)
            }
            4 -> {
                platforms.add(AccountSdkPlatform.SMS)
                platforms.add(AccountSdkPlatform.PHONE_PASSWORD)
            }
            else -> {
            }
        }
        return platforms
    }

    /**
     * 向上查找最外层的AccountSdkBaseFragment
     * @return [AccountSdkBaseFragment]
     */
    private fun findParentSdkFragment(): AccountSdkBaseFragment? {
        // The loop climbs while both the current parent and its own parent are
        // AccountSdkBaseFragment, and it stops at the top of that unbroken chain. Example: for
        // Activity > A > B > this, where A and B are both SDK fragments, it moves from B to A,
        // finds A has no parent fragment and returns A.
        var parent = parentFragment
        while (parent is AccountSdkBaseFragment && parent.parentFragment is AccountSdkBaseFragment) {
            parent = parent.parentFragment
        }
        // A NewAccountSdkSmsInputFragment at the top is discarded, so callers fall back to the
        // activity or to this fragment. A parent that is not an SDK fragment also gives null
        // through the safe cast.
        if (parent is NewAccountSdkSmsInputFragment) {
            parent = null
        }

        return parent as? AccountSdkBaseFragment
    }

    /**
     * 上报[ruleViewModel.loginType]对应的场景页面点击更多的事件.
     */
    private fun reportSceneClick() {
        // Only loginType 3 and 4 send a scene click report. Other types send nothing here.
        when (ruleViewModel.loginType) {
            3 -> {
                LoginStatistics.reportButtonClick(
                        activity, SceneType.HALF_SCREEN, "10",
                        "2",
                        "C10A2L1S2"
                )
            }
            4 -> {
                LoginStatistics.reportButtonClick(
                        activity, SceneType.HALF_SCREEN, "4",
                        "2",
                        "C4A2L1S2"
                )
            }
            else -> Unit
        }
    }
}
