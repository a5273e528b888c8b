/*
 * Shared base for data-bound login and register screens. onCreate requires a LoginSession extra,
 * inflates the subclass layout, passes the session to bindLoginSession, and then applies optional
 * styling. The lazy rule view model and analytics event read that session, so they only work after
 * onCreate stores it. checkLoginState runs at creation and again on every back press, and its
 * result decides whether back behaves normally.
 */
package com.renvozo.library.account.activity.base

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView
import com.renvozo.library.account.BR
import com.renvozo.library.account.util.ActivityHelper
import com.renvozo.library.account.analytics.AnalyticsEvent
import account.session.LoginSettings
import com.renvozo.library.account.open.AccountSdk
import account.session.AccountEvent
import account.session.AccountSdkUiConfig
import account.session.ImageLoader

/** 登录注册流程中复用的 [Activity] */
abstract class BaseAccountLoginActivity<D : androidx.databinding.ViewDataBinding,VM: BaseLoginRegisterViewModel>: AccountSdkLoginBaseActivity<VM>() {

    /**
     * Set in onCreate from DataBindingUtil. Because it is lateinit, reading it or binding before
     * then throws.
     */
    lateinit var dataBinding: D

    val binding: D get() = dataBinding
    /**
     * Created on first access and configured once with the full-screen scene and this activity's
     * getRequestCode(). pageInfo returns the same instance.
     */
    val ruleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
            .apply { configureScene(SceneType.FULL_SCREEN, getRequestCode()) }
    }

    val pageInfo: AccountSdkRuleViewModel get() = ruleViewModel

    val analytics: AnalyticsEvent get() = accessPage

    val analyticsEvent: AnalyticsEvent get() = accessPage

    /**
     * Built on first access from ruleViewModel's screenName and loginSession.needCheckPhone.
     * Touching it, analytics or analyticsEvent before loginSession is set therefore throws.
     */
    val accessPage: AnalyticsEvent by lazy {
        AnalyticsEvent(
            SceneType.FULL_SCREEN,
            ruleViewModel.screenName
        ).apply {
            isNeedCheckPhone = loginSession.needCheckPhone
        }
    }

    override fun getTopBarStyle(): Int = 0

    lateinit var loginSession: LoginSession

    /**
     * These hooks return null by default, so a subclass that does not override one skips the
     * switchable styling for that view.
     */
    open fun getPhoneImageView(): ImageView? = null

    open fun getSloganView(): AccountSloganView? = null

    open fun getTopBar(): AccountSdkNewTopBar? = null

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun bindLoginSession(session: LoginSession)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing session finishes the activity and returns early, which leaves loginSession and
        // dataBinding unset.
        val session = intent.getParcelableExtra<LoginSession?>("login_session") ?: let {
            finish()
            return@onCreate
        }
        loginSession = session

        val dataBinding = DataBindingUtil.setContentView<D>(this, getLayoutId())
        this.dataBinding = dataBinding
        dataBinding.setVariable(BR.viewModel, loginViewModel)

        bindLoginSession(session)

        if (accessPage.isSwitchable()) {
            getPhoneImageView()?.let { imageView ->
                // 设置外部图片
                LoginSettings.loginBackgroundUrl.let { url ->
                    if (TextUtils.isEmpty(url)) {
                        imageView.setImageResource(R.drawable.account_login_bg)
                    } else {
                        ImageLoader.loadImage(imageView, url, R.drawable.account_login_bg)
                    }
                }
            }
            getTopBar()?.setLeftImageResource(AccountSdkUiConfig.getTopBarBackIcon())
            getSloganView()?.visibility = View.VISIBLE
        }//检查登录态

        if (!checkLoginState()) {
            getTopBar()?.hideBackButton()
        }
    }

    /**
     * Calls ActivityHelper.dismissAll on every call. It returns false only when login checking is
     * disabled and a hook exists, after clearing that hook's login state; in every other case it
     * returns true.
     */
    fun checkLoginState(): Boolean {
        val accountHook = AccountSdk.getAccountHook()
        //核查登录态
        val loginCheckEnable = AccountSdk.isLoginCheckEnabled()
        //全部关闭并清除登录态
        ActivityHelper.dismissAll(this)
        if (!loginCheckEnable) {
            accountHook?.let {
                it.clearLoginState()
                return false
            }
        }
        return true
    }

    /**
     * 覆写返回实现，将账号登录事件事件上报
     */
    override fun onBackPressed() {
        // When checkLoginState is false, back does not close the screen; an AccountEvent with code
        // 17 is posted instead.
        if (checkLoginState()) {
            super.onBackPressed()
        } else {
            AccountSdk.getEventLiveData().value = AccountEvent(17, this)
        }
    }
}
