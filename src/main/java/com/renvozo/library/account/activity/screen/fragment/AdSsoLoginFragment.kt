/*
 * Drives a half-screen ad login page that shows either an SSO account (page 0) or the most recent
 * login-history account (any other page value), chosen by the "page" argument that createFragment
 * writes. onViewCreated reads that argument, takes the AdLoginSession from the host activity's
 * AdLoginSessionViewModel, loads the ad image and button styling from it, binds the account row
 * and wires the buttons. Login clicks go through ruleViewModel.requirePolicy before calling the
 * base viewModel's SSO or device-password login, while the switch button routes to
 * LoginRouter.startAdLogin. Close, back and missing data (no argument, no cached user, failed ad
 * image) all end in finishActivity, and each user action is reported to AnalyticsReporter and
 * LoginStatistics according to the page type.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.fragment.BackKeyHandler
import account.session.DeviceIdProvider
import account.session.ImageLoader
import account.session.LoginHistory
import account.login.router.LoginRouter
import account.login.router.SsoUserCache

import com.bumptech.glide.request.target.CustomTarget

/**
 * 半屏SSO和半屏历史登录页
 */
class AdSsoLoginFragment : BaseAccountLoginFragment<AccountSdkRecentViewModel>(), BackKeyHandler {

    /**
     * -1 means no page was read; onViewCreated overwrites it, and every branch treats 0 as SSO and
     * any other value as history.
     */
    private var pageType = -1

    override fun getPageType() = pageType

    /**
     * The lazy initializer reads adLoginSession, a lateinit set in onViewCreated, so the first
     * access must come after that assignment or it throws UninitializedPropertyAccessException. A
     * non-empty buttonText replaces the policy list with one entry built from buttonText,
     * agreementText and buttonText again.
     */
    val ruleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            if (!adLoginSession.buttonText.isNullOrEmpty()) {
                policyBeans = mutableListOf(AccountPolicyBean(adLoginSession.buttonText, adLoginSession.agreementText, adLoginSession.buttonText))
            }
        }
    }

    private lateinit var adLoginSession: AdLoginSession

    /**
     * Fills the avatar and name views from LoginHistory's latest user; with no such user the
     * activity is finished and nothing is tracked.
     */
    fun bindHistoryView(fragmentView: View) {
        val historyHead: ImageView = fragmentView.findViewById(R.id.iv_login_history_pic)
        val historyName: TextView = fragmentView.findViewById(R.id.tv_login_history_name)
        val userBean = LoginHistory.getLatestUser()
        if (userBean == null) {
            finishActivity()
            return
        }
        ImageLoader.loadImage(historyHead, userBean.avatar)
        historyName.text = DeviceIdProvider.formatScreenName(userBean.screen_name)
        LoginStatistics.track(activity, SceneType.AD_HALF_SCREEN, "6", "1"
                , "C6A1L1")
    }

    /**
     * Uses the same views as bindHistoryView, but fed from SsoUserCache.currentBean and its icon
     * field; a null bean finishes the activity.
     */
    fun bindSsoView(fragmentView: View) {
        val historyHead: ImageView = fragmentView.findViewById(R.id.iv_login_history_pic)
        val historyName: TextView = fragmentView.findViewById(R.id.tv_login_history_name)
        val userBean = SsoUserCache.currentBean
        if (userBean == null) {
            finishActivity()
            return
        }
        ImageLoader.loadImage(historyHead, userBean.icon)
        historyName.text = DeviceIdProvider.formatScreenName(userBean.screen_name)
        LoginStatistics.track(activity, SceneType.AD_HALF_SCREEN, "5", "1"
                , "C5A1L1")
    }

    /**
     * Reports "login_other" under the screen matching pageType, then hands the same session and
     * page type to LoginRouter; activity!! throws if the fragment is detached.
     */
    fun loginWithOther() {
        if (pageType == 0) {
            AnalyticsReporter.reportAction(ScreenName.SSO, "login_other", ruleViewModel.isPolicyAccepted)
            LoginStatistics.track(activity, SceneType.AD_HALF_SCREEN, "5", "2"
                    , "C5A2L1S2")
        } else {
            AnalyticsReporter.reportAction(ScreenName.HISTORY, "login_other", ruleViewModel.isPolicyAccepted)
            LoginStatistics.track(activity, SceneType.AD_HALF_SCREEN, "6", "2"
                    , "C6A2L1S2")
        }
        LoginRouter.startAdLogin(activity!!, adLoginSession, pageType)
    }

    /**
     * Records a close statistic for the current page type before finishing; both the back key and
     * the close button end here.
     */
    fun closePage() {
        if (pageType == 0) {
            LoginStatistics.track(activity, SceneType.AD_HALF_SCREEN, "5", "2"
                    , "C5A2L1S3")
        } else {
            LoginStatistics.track(activity, SceneType.AD_HALF_SCREEN, "6", "2"
                    , "C6A2L1S6")
        }
        finishActivity()
    }

    /**
     * A null activity returns silently, but a non-null host of another type makes the cast throw
     * ClassCastException. The device-password login is handed to requirePolicy as a block, and its
     * trailing lambda routes to LoginRouter.startAdLogin with this page's session and type.
     */
    fun startHistoryLogin(bean: AccountSdkUserHistoryBean) {
        val activity = activity as BaseAccountSdkActivity? ?: return
        ruleViewModel.requirePolicy(activity) {
            viewModel.loginByDevicePassword(activity, bean, null) { LoginRouter.startAdLogin(activity, adLoginSession, pageType) }
        }
    }

    /**
     * Mirrors startHistoryLogin for SSO: the bean reaches loginBySso only from within
     * requirePolicy's block.
     */
    fun startSsoLogin(bean: AccountSdkLoginSsoCheckBean.DataBean) {
        val activity = activity as BaseAccountSdkActivity? ?: return
        ruleViewModel.requirePolicy(activity) {
            viewModel.loginBySso(activity, bean, null, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.account_sdk_ad_sso_login, container, false)
    }

    /**
     * Returning true consumes the back key after reporting it and closing; every other key returns
     * false so the caller handles it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageType == 0) {
                AnalyticsReporter.reportAction(ScreenName.SSO, "key_back", ruleViewModel.isPolicyAccepted)
            } else {
                AnalyticsReporter.reportAction(ScreenName.HISTORY, "key_back", ruleViewModel.isPolicyAccepted)
            }
            closePage()
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adImage: ImageView = view.findViewById(R.id.ad_image)
        val closeBtn: ImageView = view.findViewById(R.id.btn_close)
        val loginButton: TextView = view.findViewById(R.id.btn_login)
        val switchBt: TextView = view.findViewById(R.id.btn_switch)
        // Set before the pageType check, so the close button is wired even when the page finishes
        // early.
        closeBtn.setOnClickListener { onCloseClick(it) }
        val arguments = arguments
        // Null arguments yield -1; a bundle lacking "page" yields Bundle.getInt's default 0, which
        // selects the SSO page.
        pageType = arguments?.getInt("page") ?: -1
        if (pageType == -1) {
            finishActivity()
            return
        }
        // The session comes from the activity-scoped AdLoginSessionViewModel, so the host must
        // fill it before this view is created, or the !! throws.
        adLoginSession = ViewModelProvider(requireActivity()).get(AdLoginSessionViewModel::class.java).adLoginSession!!
        viewModel.sceneType = SceneType.AD_HALF_SCREEN
        if (pageType == 0) {
            // The rule scene index follows the page type: 0 for SSO, 1 for history.
            ruleViewModel.configureScene(SceneType.AD_HALF_SCREEN, 0)
            viewModel.screenName = ScreenName.SSO
        } else {
            ruleViewModel.configureScene(SceneType.AD_HALF_SCREEN, 1)
            viewModel.screenName = ScreenName.HISTORY
        }
        // The ad image is loaded from adSessionId; a failed load finishes the whole activity
        // rather than showing the page without it.
        Glide.with(this).asBitmap()
                .load(adLoginSession.adSessionId)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        finishActivity()
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val params = adImage.layoutParams
                        // 按图片宽高比调整高度
                        if (params.width > 0) {
                            // Adding 0f forces float division. Example: a 1080 px wide view and a
                            // 600x300 bitmap give 1080*300/600f = 540 px tall. Only a positive
                            // fixed width is scaled; MATCH_PARENT and WRAP_CONTENT are negative
                            // and skip resizing.
                            params.height = (params.width * resource.height / (resource.width + 0f)).toInt()
                            adImage.layoutParams = params
                        }
                        adImage.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        // Zero means no override; a nonzero loginType is applied as the login button's text color,
        // and buttonHeight below is used the same way for the switch button.
        if (adLoginSession.loginType != 0) {
            loginButton.setTextColor(adLoginSession.loginType)
        }
        if (adLoginSession.buttonHeight != 0) {
            switchBt.setTextColor(adLoginSession.buttonHeight)
        }
        if (adLoginSession.subtitle.isNotEmpty()) {
            loginButton.text = adLoginSession.subtitle
        }
        val backGround = adLoginSession.createBackground()
        if (backGround != null) {
            loginButton.background = backGround
        }
        // A non-empty title is loaded by Glide as the close button's image.
        if (adLoginSession.title.isNotEmpty()) {
            Glide.with(this).load(adLoginSession.title).into(closeBtn)
        }
        // Binding runs before reportPageShow, so if binding finishes the activity the show event
        // is still reported.
        if (pageType == 0) {
            bindSsoView(view)
            AnalyticsReporter.reportPageShow(AnalyticsEvent(SceneType.AD_HALF_SCREEN, ScreenName.SSO).apply {
                setPolicyAccepted(ruleViewModel.isPolicyAccepted)
                setFirstPage(arguments?.getBoolean("first_page"))
            })
        } else {
            bindHistoryView(view)
            AnalyticsReporter.reportPageShow(AnalyticsEvent(SceneType.AD_HALF_SCREEN, ScreenName.HISTORY).apply {
                setPolicyAccepted(ruleViewModel.isPolicyAccepted)
                setFirstPage(arguments?.getBoolean("first_page"))
            })
        }
        loginButton.setOnClickListener {
            onLoginClick(it)
        }
        switchBt.setOnClickListener { onSwitchTapped(it) }
        // The rule fragment is added only when the container is empty, because the child fragment
        // manager restores it after recreation and a second add would stack a duplicate;
        // commitAllowingStateLoss avoids an exception if state was already saved.
        if (childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) childFragmentManager.beginTransaction().add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment()).commitAllowingStateLoss()
    }

    /**
     * closePage runs first, so the "close" action is reported after finishActivity has been
     * requested.
     */
    private fun onCloseClick(v: View) {
        closePage()
        if (pageType == 0) {
            AnalyticsReporter.reportAction(ScreenName.SSO, "close", ruleViewModel.isPolicyAccepted)
        } else {
            AnalyticsReporter.reportAction(ScreenName.HISTORY, "close", ruleViewModel.isPolicyAccepted)
        }
    }

    /**
     * Analytics and statistics are sent before the login starts. A missing SSO bean finishes the
     * activity, while a missing history user only skips the login after tracking.
     */
    private fun onLoginClick(v: View) {
        if (pageType == 0) {
            val bean = SsoUserCache.currentBean
            if (bean == null) {
                finishActivity()
                return
            }
            AnalyticsReporter.reportAction(ScreenName.SSO, "login", ruleViewModel.isPolicyAccepted, bean.app_name)
            LoginStatistics.track(activity, SceneType.AD_HALF_SCREEN, "5", "2"
                    , "C5A2L1S1")
            startSsoLogin(bean)
        } else {
            AnalyticsReporter.reportAction(ScreenName.HISTORY, "login", ruleViewModel.isPolicyAccepted)
            LoginStatistics.track(activity, SceneType.AD_HALF_SCREEN, "6", "2"
                    , "C6A2L1S1")
            val userBean = LoginHistory.getLatestUser()
            if (userBean != null) {
                startHistoryLogin(userBean)
            }
        }
    }

    private fun onSwitchTapped(v: View) {
        loginWithOther()
    }

    companion object {
        /**
         * Writes the "page" and "first_page" keys that onViewCreated reads back; pageType 0 builds
         * the SSO page.
         */
        fun createFragment(pageType: Int, isFirstPage: Boolean) = AdSsoLoginFragment().apply {
            val bundle = Bundle()
            bundle.putInt("page", pageType)
            bundle.putBoolean("first_page", isFirstPage)
            arguments = bundle
        }
    }

    /**
     * Tells the base class which view model class backs viewModel.
     */
    override fun getViewModelClass(): Class<AccountSdkRecentViewModel> = AccountSdkRecentViewModel::class.java
}
