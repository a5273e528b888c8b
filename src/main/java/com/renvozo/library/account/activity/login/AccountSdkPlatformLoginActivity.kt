/*
 * Shows a full-screen social-platform login screen. bindLoginSession logs the page view with the
 * session's reason code and wires the top bar, adding a help button when the UI config enables
 * help. It then builds one PlatformLoginAdapterHelper that feeds both a collapsible row of other
 * platforms and the RecyclerView adapter taken from the view model. Back presses and the top-bar
 * back arrow report the same statistics code, and start builds the launch intent.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountPlatformLoginViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkPlatformLoginActivityBinding
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.util.platform.PlatformLoginAdapterHelper
import com.renvozo.library.account.statistics.LoginStatistics
import account.session.AccountSdkUiConfig

/**
 * 社交平台登录页面
 */
class AccountSdkPlatformLoginActivity :
    BaseAccountLoginActivity<AccountsdkPlatformLoginActivityBinding, AccountPlatformLoginViewModel>() {
    override fun getTopBar(): AccountSdkNewTopBar {
        return binding.accountsdkLoginTopBar
    }

    override fun getSloganView(): AccountSloganView {
        return binding.accountSloganView
    }

    override fun onBackPressed() {
        super.onBackPressed()
        LoginStatistics.trackClick(this, SceneType.FULL_SCREEN, "2", "2", "C2A2L8")
        AnalyticsReporter.reportAction(ScreenName.PLATFORM, "back", pageInfo.pageSource)
    }

    override fun getPhoneImageView(): ImageView {
        return binding.ivSloganBg
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_platform_login_activity
    }

    /**
     * The page view is tagged with the session's login reason code and its extra.
     */
    override fun bindLoginSession(loginSession: LoginSession) {
        LoginStatistics.trackPage(
            this,
            SceneType.FULL_SCREEN,
            "2",
            null,
            "C2A1L0",
            null,
            loginSession.loginReasonCode,
            loginSession.loginReasonExtra
        )
        binding.accountsdkLoginTopBar.setOnBackClickListener { onTopBarBackClick(this, it) }
        // The help button opens the help center with getHelpScene(), which is 2 for this page.
        if (AccountSdkUiConfig.isHelpEnabled()) {
            binding.accountsdkLoginTopBar.setRightButton(AccountSdkUiConfig.getHelpIconRes()) {
                onHelpClick(this, it)
            }
        }
        // initPlatforms(3, null) runs inside apply, so it is done before the emptiness check and
        // getAdapter below use the helper.
        val adapterHelper =
            PlatformLoginAdapterHelper(this, null, binding.includeOtherPlatform.platformContainer, pageInfo, loginSession).apply {
                initPlatforms(3, null)
            }
        // The "more" button reveals the platform container and hides itself; when the helper's
        // list is empty, the whole row is hidden instead.
        binding.includeOtherPlatform.btnMore.setOnClickListener { showLoginPanel(this, it) }
        if (adapterHelper.isPlatformListEmpty()) {
            binding.includeOtherPlatform.root.visibility = View.GONE
        }
        val adapter = loginViewModel.getAdapter(adapterHelper)
        binding.recyclerViewPlatform.adapter = adapter

        // Only when the list shows exactly three entries and the extra row is present is the
        // slogan pulled up: it gets a 20 dp top margin and its bottom is tied to the top of the
        // RecyclerView. Reassigning layoutParams applies the change.
        if (adapter.itemCount == 3 && !adapterHelper.isPlatformListEmpty()) {
            (binding.accountSloganView.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = resources.getDimensionPixelOffset(R.dimen.account_sdk_20_dp)
                bottomToTop = binding.recyclerViewPlatform.id
            }.also {
                binding.accountSloganView.layoutParams = it
            }
        }

        AnalyticsReporter.reportPage(analyticsEvent.apply {
            pageSource = pageInfo.pageSource
        })
        // Unlike the SSO screen, this uses replace without checking the container, so each bind
        // swaps in a fresh agreement fragment rather than stacking one.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            ).commitAllowingStateLoss()
    }

    override fun getPageType(): Int {
        return 0
    }

    override fun getHelpScene(): Int {
        return 2
    }

    override fun getLoginViewModelClass(): Class<AccountPlatformLoginViewModel> {
        return AccountPlatformLoginViewModel::class.java
    }

    companion object {

        /**
         * Calls finish() directly rather than onBackPressed, so the back statistics are recorded
         * once, not twice.
         */
        private fun onTopBarBackClick(activity: AccountSdkPlatformLoginActivity, view: View) {
            LoginStatistics.trackClick(activity, SceneType.FULL_SCREEN, "2", "2", "C2A2L8")
            AnalyticsReporter.reportAction(ScreenName.PLATFORM, "back", activity.pageInfo.pageSource)
            activity.finish()
        }

        private fun onHelpClick(activity: AccountSdkPlatformLoginActivity, view: View) {
            AnalyticsReporter.reportAction(ScreenName.PLATFORM, "help", activity.pageInfo.pageSource)
            AccountSdkHelpCenterActivity.start(activity, activity.getHelpScene())
        }

        private fun showLoginPanel(activity: AccountSdkPlatformLoginActivity, v: View) {
            activity.binding.includeOtherPlatform.platformContainer.visibility = View.VISIBLE
            activity.binding.includeOtherPlatform.btnMore.visibility = View.GONE
        }

        /**
         * The session here is non-null and is stored under the "login_session" extra; a
         * non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start the screen.
         */
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkPlatformLoginActivity::class.java)
            intent.putExtra("login_session", loginSession)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
