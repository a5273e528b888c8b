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

    override fun onBackPressed() {
        // The click reports run after the default back handling, so they still fire while the
        // activity is finishing.
        super.onBackPressed()
        AnalyticsReporter.reportClick(
                screenName = ScreenName.RECENT,
                actionType = "key_back",
                switcher = this.getRuleViewModel().isPolicyAccepted()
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

    companion object LAUNCHER {
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginRecentActivity::class.java)
            intent.putExtra("login_session", loginSession)
            if (context !is Activity) {
                // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK
                // on Android.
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

    override fun getSceneId(): Int {
        return 14
    }

    override fun initView(loginSession: LoginSession) {
        this.getLoginViewModel().setScreenName(ScreenName.RECENT)
        val adapter = this.getLoginViewModel().createAdapter(showPhoneItem = loginSession.getPhoneBinding())
        val density = this.resources.displayMetrics.density
        val screenHeight = this.resources.displayMetrics.heightPixels / density
        // Screen height is converted to dp first. For example, 1920 px at density 3 gives 640 dp,
        // which is neither below 640 nor above 700, so the list gets 240 dp.
        val height = if (screenHeight < 640F) {
            DimenUtil.dp2px(200F)
        } else if (screenHeight > 700F) {
            DimenUtil.dp2px(290F)
        } else {
            DimenUtil.dp2px(240F)
        }
        // Minimum and maximum are set to the same value, so the list keeps one fixed height
        // whatever the item count.
        getBinding().recyclerView.minimumHeight = height
        getBinding().recyclerView.maxHeight = height
        getBinding().recyclerView.adapter = adapter
        getBinding().clearHistoryText.setOnClickListener {
            onClearClick(loginSession, it, adapter)
        }
        // The clear button is enabled only while a last history entry exists.
        getBinding().clearHistoryText.isEnabled =
            this.getLoginViewModel().lastHistoryBean != null
        getBinding().loginOtherText.setOnClickListener {
            onOtherLoginClick(loginSession, it)
        }
        getBinding().accountsdkLoginTopBar.setOnBackClickListener {
            val currentActivity = this
            onBackClick(currentActivity, it)
        }
        this.getLoginViewModel()
                .setOnHistoryLoginClickListener(object : AccountSdkRecentViewModel.OnHistoryLoginClickListener {
                    override fun onClick(historyBean: AccountSdkUserHistoryBean) {
                        AnalyticsReporter.reportClick(
                                screenName = ScreenName.RECENT,
                                actionType = "history",
                                switcher = getRuleViewModel().isPolicyAccepted()
                        )
                        //统计用户点击登录按钮事件
                        LoginStatistics.logClick(
                                this@AccountSdkLoginRecentActivity,
                                SceneType.FULL_SCREEN,
                                "14",
                                "2",
                                "C14A2L1S2"
                        )
                        // Each login call runs only inside the requirePolicy callback, so the
                        // policy step comes before any login attempt.
                        getRuleViewModel().requirePolicy(this@AccountSdkLoginRecentActivity) {
                            // The trailing lambda opens the phone login flow with the same
                            // session.
                            getLoginViewModel().loginByDevicePassword(this@AccountSdkLoginRecentActivity, historyBean, null) {
                                LoginRouter.startPhoneLoginFlow(this@AccountSdkLoginRecentActivity, null, loginSession)
                            }
                        }
                    }
                })
        this.getLoginViewModel()
                .setOnSsoItemClickListener(object : AccountSdkRecentViewModel.OnSsoItemClickListener {
                    override fun onItemClick(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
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
                        getRuleViewModel().requirePolicy(this@AccountSdkLoginRecentActivity) {
                            getLoginViewModel().loginBySso(this@AccountSdkLoginRecentActivity, ssoLoginData, null, false)
                        }
                    }
                })
        val analyticsEvent: AnalyticsEvent = getAnalyticsEvent()
        // The page report records whether the policy was accepted at the moment the page is shown.
        analyticsEvent.setPolicyAccepted(getRuleViewModel().isPolicyAccepted())
        AnalyticsReporter.reportPage(analyticsEvent)
        LoginStatistics.logPageShow(
                this,
                "14",
                loginSession.getInputText(),
                "C14A1L1",
                null
        )
        // The commit is allowed after state has been saved, so it throws no IllegalStateException.
        // In that case the added fragment is not part of any saved state.
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                .commitAllowingStateLoss()

        this.getBinding().recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                updateFooterShadow()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateFooterShadow()
            }

            // 列表底部遮罩随最后一项的位置渐变，无法继续滚动时隐藏
            fun updateFooterShadow() {
                val layoutManager =
                    this@AccountSdkLoginRecentActivity.getBinding().recyclerView.layoutManager as LinearLayoutManager
                val lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // When the last adapter item is on screen, the mask alpha is the distance from its
                // bottom to the list's bottom divided by the mask height. For example, 60 against
                // a 120 px mask gives 0.5. Otherwise the mask stays fully opaque.
                if (lastCompletelyVisibleItemPosition == adapter.itemCount - 1) {
                    val findViewByPosition = layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition)
                            ?: return
                    val a = findViewByPosition.bottom -
                            getBinding().recyclerView.bottom + 0f
                    val b = getBinding().recentMask.height.toFloat()
                    getBinding().recentMask.alpha = a / b
                } else {
                    getBinding().recentMask.alpha = 1f
                }

                // This runs after the alpha update, so once the list cannot scroll further down
                // the mask is hidden whatever alpha was just set.
                if (!getBinding().recyclerView.canScrollVertically(1)) {
                    getBinding().recentMask.visibility = View.GONE
                } else {
                    getBinding().recentMask.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun getTopBar(): AccountSdkNewTopBar {
        return this.getBinding().accountsdkLoginTopBar
    }

    override fun getSloganBg(): ImageView {
        return this.getBinding().ivSloganBg
    }

    override fun getLayoutId4(): Int {
        return R.layout.accountsdk_login_recent_activity
    }

    private fun onBackClick(mActivity: AccountSdkLoginRecentActivity, v: View) {
        // The activity finishes before the back click is reported. The report still reads this
        // activity's rule view model.
        mActivity.finish()
        AnalyticsReporter.reportClick(
                screenName = ScreenName.RECENT,
                actionType = "back",
                switcher = mActivity.getRuleViewModel().isPolicyAccepted()
        )
    }

    private fun onOtherLoginClick(loginSession: LoginSession, v: View) {
        AnalyticsReporter.reportClick(
                screenName = ScreenName.RECENT,
                actionType = "login_other",
                switcher = getRuleViewModel().isPolicyAccepted()
        )
        getLoginViewModel().startLogin(this, null, loginSession)
    }

    private fun onClearClick(
            loginSession: LoginSession,
            view: View,
            adapter: AccountSdkRecentViewModel.ItemAdapter
    ) {
        // The history is cleared before the checks below, so the item count, the last history bean
        // and the SSO items they read are the values after clearing.
        getLoginViewModel().clearHistory(this, null, loginSession)
        // With three items or fewer left, the list's maximum height drops to 0 and the bottom mask
        // is hidden.
        if (adapter.itemCount <= 3) {
            this.getBinding().recyclerView.maxHeight = 0
            this.getBinding().recentMask.visibility = View.GONE
        }
        this.getBinding().clearHistoryText.isEnabled = getLoginViewModel().lastHistoryBean != null
        // With no SSO items left, the page closes.
        if (adapter.ssoItems.size == 0) {
            this.finish()
        }
        AnalyticsReporter.reportClick(
                screenName = ScreenName.RECENT,
                actionType = "clear",
                switcher = getRuleViewModel().isPolicyAccepted()
        )
    }
}
