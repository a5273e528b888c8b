/*
 * Shows a half-screen list of previously used accounts and SSO entries, with buttons to clear the
 * history, log in another way or close. The view model builds the list adapter and owns two
 * listener fields that this fragment fills in. Taps on history or SSO items are recorded in
 * analytics first, then go through ruleViewModel.requirePolicy before the view model starts a
 * login. Clearing history reads the adapter and viewModel.lastHistoryBean to decide whether to pop
 * this fragment and whether to keep the clear button enabled. The back key and the close button
 * report with the same statistics code, and onKeyDown always returns false.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.login.router.LoginRouter
import account.session.AccountSdkUiConfig
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountSdkLoginScreenRecentFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.fragment.BackKeyHandler
import com.renvozo.library.account.fragment.FragmentBackHandler
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics

class RecentLoginFragment : BaseBindingAccountLoginFragment<AccountSdkLoginScreenRecentFragmentBinding, AccountSdkRecentViewModel>(),
    BackKeyHandler {

    companion object {
        /**
         * Stores the session under "login_session" in the fragment arguments, which Android keeps
         * across fragment recreation, so LoginSession must be Parcelable.
         */
        fun newInstance(loginSession: LoginSession): RecentLoginFragment {
            return RecentLoginFragment().apply {
                val args = Bundle()
                args.putParcelable("login_session", loginSession)
                arguments = args
            }
        }
    }

    override fun getViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.account_sdk_login_screen_recent_fragment
    }

    /**
     * Scene 14 matches the "14" scene string passed to every LoginStatistics call in this
     * fragment.
     */
    override fun getLoginScene(): Int {
        return 14
    }

    /**
     * Pops this fragment only when the host activity implements FragmentBackHandler; with no
     * activity or another host it does nothing.
     */
    private fun notifyHostSwitchLogin() {
        val activity = activity ?: return
        if (activity is FragmentBackHandler) {
            (activity as FragmentBackHandler).popFragment(this)
        }
    }

    /**
     * Passes null as the third argument; the trailing block, whenever the view model invokes it,
     * first pops this fragment and then starts the phone login flow with the same activity and
     * session.
     */
    private fun startHistoryLogin(activity: BaseAccountSdkActivity, historyBean: AccountSdkUserHistoryBean) {
        viewModel.loginByDevicePassword(
            activity,
            historyBean,
            null
        ) {
            notifyHostSwitchLogin()
            LoginRouter.startPhoneLoginFlow(
                activity,
                this,
                loginSession
            )
        }
    }

    /**
     * Records the back press in both statistics and analytics, then returns false, so this handler
     * does not claim the key event.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LoginStatistics.trackEvent(activity, SceneType.HALF_SCREEN, "14", "2", "C14A2L1S1")
        AnalyticsReporter.reportClick(
            ScreenName.RECENT, "key_back",
            ruleViewModel.isPolicyAccepted
        )
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val page = accessPage
        if (page.useBackIcon()) {
            binding.titleView.setBackImageResource(AccountSdkUiConfig.getBackIconRes())
        }
        binding.titleView.setSubTitle(getString(R.string.account_sdk_click_rect_to_login))
        // Scene type and screen name are set before the adapter and listeners are wired, so later
        // view-model calls from this screen carry these values.
        viewModel.sceneType = SceneType.HALF_SCREEN
        viewModel.screenName = ScreenName.RECENT
        // The adapter depends on the session's phone binding and is captured by the clear-button
        // listener below.
        val adapter = viewModel.createAdapter(loginSession.phoneBinding)
        binding.historyList.adapter = adapter
        binding.clearButton.setOnClickListener(View.OnClickListener {
            // Returns early only when the fragment has no activity; a host that is not a
            // BaseAccountSdkActivity would fail the cast.
            val activity = activity as BaseAccountSdkActivity? ?: return@OnClickListener
            // Emptiness is checked before clearHistory runs, so it reflects the list as it was
            // before this tap; with an empty list the fragment pops itself and clearHistory still
            // runs.
            if (adapter.dataBeans.isEmpty()) {
                notifyHostSwitchLogin()
            }
            viewModel.clearHistory(activity,this,loginSession)
            // Recomputed after clearing so the button disables once the view model no longer holds
            // a last history entry.
            binding.clearButton.isEnabled = viewModel.lastHistoryBean != null
            AnalyticsReporter.reportClick(
                ScreenName.RECENT, "clear",
                ruleViewModel.isPolicyAccepted
            )
        })
        // Initial enabled state, using the same rule as after a clear.
        binding.clearButton.isEnabled = viewModel.lastHistoryBean != null
        binding.loginOtherButton.setOnClickListener(View.OnClickListener {
            val activity = activity as BaseAccountSdkActivity? ?: return@OnClickListener
            AnalyticsReporter.reportClick(ScreenName.RECENT, "login_other", ruleViewModel.isPolicyAccepted)
            viewModel.startLogin(activity,this,loginSession)
        })
        binding.titleView.setOnCloseListener(View.OnClickListener {
            LoginStatistics.trackEvent(activity, SceneType.HALF_SCREEN, "14", "2", "C14A2L1S1")
            finishActivity()
            AnalyticsReporter.reportClick(
                ScreenName.RECENT, "back",
                ruleViewModel.isPolicyAccepted
            )
        })
        // Statistics and analytics are recorded before the activity check and the policy gate, so
        // a tap is counted even when no login follows.
        viewModel.onHistoryLoginClickListener = (object :
            AccountSdkRecentViewModel.OnHistoryLoginClickListener {
            override fun onClick(historyBean: AccountSdkUserHistoryBean) {
                LoginStatistics.trackEvent(activity, SceneType.HALF_SCREEN, "14", "2", "C14A2L1S2")
                AnalyticsReporter.reportClick(
                    ScreenName.RECENT, "history",
                    ruleViewModel.isPolicyAccepted
                )
                val activity = activity as BaseAccountSdkActivity? ?: return
                // The history login starts only inside the block handed to requirePolicy.
                ruleViewModel.requirePolicy(activity) {
                    startHistoryLogin(activity, historyBean)
                }
            }

        })
        // Unlike the history listener, the analytics event here also carries the SSO item's app
        // name.
        viewModel.onSsoItemClickListener = (object : AccountSdkRecentViewModel.OnSsoItemClickListener {
            override fun onClick(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
                AnalyticsReporter.reportClick(
                    ScreenName.RECENT, "sso",
                    ruleViewModel.isPolicyAccepted,
                    appName = ssoLoginData.app_name
                )
                LoginStatistics.trackEvent(activity, SceneType.HALF_SCREEN, "14", "2", "C14A2L1S3")
                val activity = activity as BaseAccountSdkActivity? ?: return
                ruleViewModel.requirePolicy(activity) {
                    // The SSO login runs only inside the requirePolicy block, with null and false
                    // as the last two arguments.
                    viewModel.loginBySso(activity, ssoLoginData, null, false)
                }
            }
        })
        // The page's policy state is set before the page report so the reported page carries the
        // current acceptance.
        page.setPolicyAccepted(ruleViewModel.isPolicyAccepted)
        AnalyticsReporter.reportPage(page)
        LoginStatistics.trackPageEvent(activity, "14", null, "C14A1L1", null)
        binding.historyList.layoutManager = object : LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false) {

            override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                // While one of the first three items is visible, lay out extra screen widths of items ahead
                if (findFirstVisibleItemPosition() < 3) {
                    // extraLayoutSpace[1] is RecyclerView's extra space at the end side; on a 1080
                    // px wide screen, first visible position 0 gives 3240 px, position 2 gives
                    // 1080 px, and from position 3 on the value from super is kept.
                    extraLayoutSpace[1] = resources.displayMetrics.widthPixels * (3 - findFirstVisibleItemPosition())
                }
            }
        }

        // Replaces whatever is in the agreement container each time the view is created;
        // commitAllowingStateLoss does not throw after state is saved, though the commit may then
        // be lost.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
    }
}
