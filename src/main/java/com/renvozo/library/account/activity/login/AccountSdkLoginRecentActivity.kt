/*
 * Shows the user's recent login accounts and SSO entries in a fixed-height list, and lets them log
 * in with one, clear the history, or switch to another login method. The start launcher passes a
 * LoginSession as the "login_session" extra, and bindLoginSession builds the screen from it and
 * the view model's adapter. Both list click handlers go through ruleViewModel.requirePolicy before
 * calling loginByDevicePassword or loginBySso. A scroll listener fades and hides a bottom mask as
 * the list nears its end. Clearing history shrinks the list and finishes the screen once no
 * entries remain.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginRecentActivityBinding
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import account.login.router.LoginRouter
import f.i.h.r.d.DimenUtil

/**
 * 最近登录记录页面
 */
class AccountSdkLoginRecentActivity :
        BaseAccountLoginActivity<AccountsdkLoginRecentActivityBinding, AccountSdkRecentViewModel>() {

    /**
     * Default back handling runs first. Then a "key_back" click with the current policy state and
     * a statistics click under scene "14" are logged.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AnalyticsReporter.reportClick(
                screenName = ScreenName.RECENT,
                actionType = "key_back",
                switcher = this.ruleViewModel.isPolicyAccepted
        )
        //统计用户点击返回键退出事件
        LoginStatistics.logClick(
                activity = this,
                sceneType = SceneType.FULL_SCREEN,
                loginType = "14",
                subModule = "2",
                actionId = "C14A2L1S1"
        )
    }

    /**
     * Assigning flags replaces any flags already set. FLAG_ACTIVITY_NEW_TASK is added only for
     * non-Activity contexts, because Android needs a new task to start an activity from something
     * like an application context.
     */
    companion object LAUNCHER {
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginRecentActivity::class.java)
            intent.putExtra("login_session", loginSession)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun getEntryType(): Int {
        return 0
    }

    /**
     * The value 14 matches the "14" scene string passed to every LoginStatistics call in this
     * screen.
     */
    override fun getSceneId(): Int {
        return 14
    }

    override fun bindLoginSession(loginSession: LoginSession) {
        this.loginViewModel.screenName = ScreenName.RECENT
        // This one adapter is also captured by the clear handler and the scroll listener, so all
        // three work on the same item list.
        val adapter = this.loginViewModel.createAdapter(vipOnly = loginSession.phoneBinding)
        val density = this.resources.displayMetrics.density
        // The screen height is turned into dp to pick a fixed list height. For example, 2340 px at
        // density 2.75 gives about 851 dp, which is over 700, so 290 dp is used. 1280 px at
        // density 2 gives exactly 640 dp, which is neither below 640 nor above 700, so 240 dp is
        // used.
        val screenHeight = this.resources.displayMetrics.heightPixels / density
        val height = if (screenHeight < 640F) {
            DimenUtil.dp2px(200F)
        } else if (screenHeight > 700F) {
            DimenUtil.dp2px(290F)
        } else {
            DimenUtil.dp2px(240F)
        }
        // Setting the minimum and maximum to the same value fixes the list height whatever the
        // number of items.
        binding.recyclerView.minimumHeight = height
        binding.recyclerView.maxHeight = height
        binding.recyclerView.adapter = adapter
        binding.clearHistoryText.setOnClickListener {
            onClearClick(loginSession, it, adapter)
        }
        // The clear button is enabled only while the view model has a last history entry.
        // onClearClick checks this again after clearing.
        binding.clearHistoryText.isEnabled =
            this.loginViewModel.lastHistoryBean != null
        binding.loginOtherText.setOnClickListener {
            onOtherLoginClick(loginSession, it)
        }
        // onBackClick finishes this activity before reporting. The report still runs because
        // finish only schedules the teardown.
        binding.accountsdkLoginTopBar.setOnBackClickListener {
            val currentActivity = this
            onBackClick(currentActivity, it)
        }
        this.loginViewModel
                .onHistoryLoginClickListener = (object : AccountSdkRecentViewModel.OnHistoryLoginClickListener {
                    override fun onClick(historyBean: AccountSdkUserHistoryBean) {
                        AnalyticsReporter.reportClick(
                                screenName = ScreenName.RECENT,
                                actionType = "history",
                                switcher = ruleViewModel.isPolicyAccepted
                        )
                        //统计用户点击登录按钮事件
                        LoginStatistics.logClick(
                                this@AccountSdkLoginRecentActivity,
                                SceneType.FULL_SCREEN,
                                "14",
                                "2",
                                "C14A2L1S2"
                        )
                        // Login is attempted only once the policy gate passes. The last lambda
                        // opens the phone login flow with the same session, and when it runs is
                        // left to loginByDevicePassword.
                        ruleViewModel.requirePolicy(this@AccountSdkLoginRecentActivity) {
                            loginViewModel.loginByDevicePassword(this@AccountSdkLoginRecentActivity, historyBean, null) {
                                LoginRouter.startPhoneLoginFlow(this@AccountSdkLoginRecentActivity, null, loginSession)
                            }
                        }
                    }
                })
        this.loginViewModel
                .onSsoItemClickListener = (object : AccountSdkRecentViewModel.OnSsoItemClickListener {
                    override fun onClick(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
                        // Unlike the other reports in this screen, the SSO report sends the app
                        // name and not the policy switch.
                        AnalyticsReporter.reportClick(
                                screenName = ScreenName.RECENT,
                                actionType = "sso",
                                ssoApp = ssoLoginData.app_name
                        )
                        //统计用户点击登录按钮事件
                        LoginStatistics.logClick(
                                this@AccountSdkLoginRecentActivity,
                                SceneType.FULL_SCREEN,
                                "14",
                                "2",
                                "C14A2L1S3"
                        )
                        ruleViewModel.requirePolicy(this@AccountSdkLoginRecentActivity) {
                            loginViewModel.loginBySso(this@AccountSdkLoginRecentActivity, ssoLoginData, null, false)
                        }
                    }
                })
        val analyticsEvent: AnalyticsEvent = analyticsEvent
        // The policy state is stamped on the shared page event before it is reported, so the page
        // view records whether the policy was already accepted.
        analyticsEvent.setPolicyAccepted(ruleViewModel.isPolicyAccepted)
        AnalyticsReporter.reportPage(analyticsEvent)
        LoginStatistics.logPageShow(
                this,
                "14",
                loginSession.inputText,
                "C14A1L1",
                null
        )
        // The agreement fragment is added only when the container is empty, so a recreated
        // activity whose fragment manager restored it does not get a second copy.
        // commitAllowingStateLoss avoids an exception if state was already saved.
        if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) supportFragmentManager.beginTransaction()
                .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                .commitAllowingStateLoss()

        this.binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                updateFooterShadow()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateFooterShadow()
            }

            // 列表底部遮罩随最后一项的位置渐变，无法继续滚动时隐藏
            fun updateFooterShadow() {
                val layoutManager =
                    this@AccountSdkLoginRecentActivity.binding.recyclerView.layoutManager as LinearLayoutManager
                // When the last visible position is the adapter's final item, the mask alpha is
                // the gap between that item's bottom and the list's bottom divided by the mask
                // height. For example, 900 − 860 = 40 over an 80 px mask gives 0.5. Otherwise the
                // mask stays fully opaque.
                val lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                if (lastCompletelyVisibleItemPosition == adapter.itemCount - 1) {
                    val findViewByPosition = layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition)
                            ?: return
                    val distanceToListBottom = findViewByPosition.bottom -
                            binding.recyclerView.bottom + 0f
                    val maskHeight = binding.recentMask.height.toFloat()
                    binding.recentMask.alpha = distanceToListBottom / maskHeight
                } else {
                    binding.recentMask.alpha = 1f
                }

                // When the list cannot scroll further down, either because it is at the end or too
                // short to scroll, the mask is removed entirely.
                if (!binding.recyclerView.canScrollVertically(1)) {
                    binding.recentMask.visibility = View.GONE
                } else {
                    binding.recentMask.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun getTopBar(): AccountSdkNewTopBar {
        return this.binding.accountsdkLoginTopBar
    }

    override fun getPhoneImageView(): ImageView {
        return this.binding.ivSloganBg
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_recent_activity
    }

    private fun onBackClick(mActivity: AccountSdkLoginRecentActivity, v: View) {
        mActivity.finish()
        AnalyticsReporter.reportClick(
                screenName = ScreenName.RECENT,
                actionType = "back",
                switcher = mActivity.ruleViewModel.isPolicyAccepted
        )
    }

    private fun onOtherLoginClick(loginSession: LoginSession, v: View) {
        AnalyticsReporter.reportClick(
                screenName = ScreenName.RECENT,
                actionType = "login_other",
                switcher = ruleViewModel.isPolicyAccepted
        )
        // This hands off to the view model's general login entry with the same session, for users
        // who don't want a listed account.
        loginViewModel.startLogin(this, null, loginSession)
    }

    private fun onClearClick(
            loginSession: LoginSession,
            view: View,
            adapter: AccountSdkRecentViewModel.ItemAdapter
    ) {
        // After clearing, three or fewer items collapse the list to a maximum height of 0 and drop
        // the mask. The clear button is re-evaluated, and the screen closes when no data beans
        // remain. The "clear" report still runs after finish.
        loginViewModel.clearHistory(this, null, loginSession)
        if (adapter.itemCount <= 3) {
            this.binding.recyclerView.maxHeight = 0
            this.binding.recentMask.visibility = View.GONE
        }
        this.binding.clearHistoryText.isEnabled = loginViewModel.lastHistoryBean != null
        if (adapter.dataBeans.size == 0) {
            this.finish()
        }
        AnalyticsReporter.reportClick(
                screenName = ScreenName.RECENT,
                actionType = "clear",
                switcher = ruleViewModel.isPolicyAccepted
        )
    }
}
