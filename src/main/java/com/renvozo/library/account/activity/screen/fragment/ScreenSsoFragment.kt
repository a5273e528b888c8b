/*
 * Shows a half-screen confirmation for the SSO account held in SsoUserCache.currentBean: its icon,
 * a formatted screen name and a tip naming the source app. If no bean is cached when the view is
 * created, the activity finishes at once. One onClick dispatches by view id to close, switch to
 * another login or log in. Logging in goes through ruleViewModel.requirePolicy and then
 * viewModel.loginBySso. Analytics and LoginStatistics events use scene "5" throughout.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import account.login.router.LoginRouter
import account.login.router.SsoUserCache
import account.session.AccountSdkUiConfig
import account.session.DeviceIdProvider
import account.session.ImageLoader
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginScreenSsoFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.fragment.BackKeyHandler
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.open.AccountSdk

class ScreenSsoFragment : BaseBindingAccountLoginFragment<AccountsdkLoginScreenSsoFragmentBinding, AccountSdkRecentViewModel>()
    , View.OnClickListener, BackKeyHandler {

    companion object {

        fun newInstance(loginSession: LoginSession): ScreenSsoFragment {
            return ScreenSsoFragment().apply {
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
        return R.layout.accountsdk_login_screen_sso_fragment
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_login_close -> {
                AnalyticsReporter.reportClick(ScreenName.SSO, "back", ruleViewModel.isPolicyAccepted)
                LoginStatistics.trackEvent(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S3")
                finishActivity()
            }
            R.id.switch_text -> {
                LoginStatistics.trackEvent(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S2")
                // With no activity, the statistics event is still sent, but neither the restart
                // nor the analytics click happens.
                val activity = activity ?: return
                LoginRouter.restartLogin(activity, this,loginSession)
                AnalyticsReporter.reportClick(ScreenName.SSO, "login_other", ruleViewModel.isPolicyAccepted)
            }
            R.id.login_button -> {
                // The bean is read again at click time rather than kept from onViewCreated, so a
                // cache that was cleared in between stops the login at the null check below.
                val item = SsoUserCache.currentBean
                AnalyticsReporter.reportClick(
                        ScreenName.SSO, "login",
                        ruleViewModel.isPolicyAccepted, null, null,
                        item?.app_name
                )
                LoginStatistics.trackEvent(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S1")
                // Both events above are sent before either early return, so a failed tap is still
                // counted.
                val activity = activity as BaseAccountSdkActivity? ?: return
                val finalItem = item ?: return
                ruleViewModel.requirePolicy(activity) {
                    viewModel.loginBySso(activity, finalItem, null, false)
                }
            }
        }
    }

    /**
     * Reports the back press and returns false, so this handler does not claim the key event.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AnalyticsReporter.reportClick(ScreenName.SSO, "key_back", ruleViewModel.isPolicyAccepted)
        LoginStatistics.trackEvent(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S3")
        return false
    }

    override fun getLoginScene(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A cached SSO bean is a precondition for this screen; without one the activity finishes
        // and nothing is bound.
        val item = SsoUserCache.currentBean
        if (item == null) {
            finishActivity()
            return
        }
        val page = accessPage
        if (page.useBackIcon()) {
            binding.titleView.setBackImageResource(AccountSdkUiConfig.getBackIconRes())
        }
        viewModel.screenName = ScreenName.SSO
        binding.switchText.setOnClickListener(this)
        binding.loginButton.setOnClickListener(this)
        ImageLoader.load(binding.loginPic, item.icon)
        binding.loginNameText.text = DeviceIdProvider.format(item.screen_name)

        var appName = item.app_name
        // The tip is only set when the app name is non-empty; otherwise ssoTitleText keeps its
        // layout text.
        if (!TextUtils.isEmpty(appName)) {
            val hook = AccountSdk.getHook()
            var color = 0
            //	color_content_agreement_alerts_hyperlink
            val array = view.context.obtainStyledAttributes(
                R.styleable.cosmos_colors_set
            )
            hook?.onLoadColors()
            // Color.TRANSPARENT is 0, so a missing attribute and a themed colour equal to 0 both
            // fall back to the fixed blue markup.
            color = array.getColor(
                R.styleable.cosmos_colors_set_color_content_agreement_alerts_hyperlink, Color.TRANSPARENT
            )
            array.recycle()
            val sb = StringBuilder("<font color=\"#4085FA\">$appName</font>")
            if (color != Color.TRANSPARENT) {
                // Masking with 0xFFFFFF drops alpha; for example 0xFF336699 becomes 0x336699 and
                // formats as "#336699".
                val colorStr = String.format("#%06X", 0xFFFFFF and color)
                sb.setLength(0)
                sb.append("<font color=\"")
                    .append(colorStr)
                    .append("\">")
                    .append(appName)
                    .append("</font>")
            }
            // The font-tagged app name is inserted into the string resource and parsed as HTML, so
            // the name shows in the chosen colour.
            binding.ssoTitleText.text = Html.fromHtml(resources.getString(R.string.accountsdk_login_sso_msg_tip,sb.toString()))
        }
        page.setPolicyAccepted(ruleViewModel.isPolicyAccepted)
        AnalyticsReporter.reportPage(page)
        LoginStatistics.trackEvent(activity, SceneType.HALF_SCREEN, "5", "1", "C5A1L1")
        // The title close button only finishes the activity, without the analytics and statistics
        // that the iv_login_close branch of onClick sends.
        binding.titleView.setOnCloseListener(View.OnClickListener {
            finishActivity()
        })

        // The agreement fragment is added when the container does not hold one yet. commitAllowingStateLoss avoids a
        // throw after state is saved, at the cost of possibly losing the commit.
        if (childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                .commitAllowingStateLoss()
        }
    }
}
