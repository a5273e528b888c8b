/*
 * Shows a one-tap sign-in screen for the account cached in SsoUserCache.currentBean, and closes
 * itself at bind time when that cache is empty. bindLoginSession sizes the header by screen
 * height, loads the avatar, the name with an optional VIP badge and a colored app-name tip, wires
 * the click listeners and adds the agreement fragment. onClick either runs
 * loginViewModel.loginBySso behind the policy check or hands the same session to LoginRouter for
 * other login methods. Every exit path reports both an analytics action and a statistics click
 * before leaving.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSsoActivityBinding
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar

import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.statistics.LoginStatistics
import account.session.ImageLoader
import com.renvozo.library.account.util.LayoutParamsUtil
import com.renvozo.library.account.util.TextSpanUtil
import account.login.router.LoginRouter
import account.login.router.SsoUserCache
import f.i.h.r.d.DimenUtil

class AccountSdkLoginSsoActivity :
    BaseAccountLoginActivity<AccountsdkLoginSsoActivityBinding, AccountSdkRecentViewModel>(),
    View.OnClickListener {

    override fun getTopBar(): AccountSdkNewTopBar {
        return binding.accountsdkLoginTopBar
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Uses the same statistics code as the top-bar back arrow, while the analytics action name
        // "key_back" keeps the two exits apart.
        AnalyticsReporter.reportAction(ScreenName.SSO, "key_back", pageInfo.pageSource)
        LoginStatistics.trackClick(this, SceneType.FULL_SCREEN, "5", "2", "C5A2L1S3")
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btn_login_sso) {
            // The cached bean is read again at click time rather than kept from bindLoginSession;
            // its app_name, possibly null, rides along with the analytics event.
            val ssoLoginData = SsoUserCache.currentBean
            AnalyticsReporter.reportActionWithApp(
                ScreenName.SSO,
                "login",
                pageInfo.pageSource,
                null,
                null,
                ssoLoginData?.app_name
            )
            LoginStatistics.trackClick(this, SceneType.FULL_SCREEN, "5", "2", "C5A2L1S1")
            // The login call lives inside the requirePolicy callback, so whatever that check
            // decides controls whether loginBySso runs at all.
            pageInfo.requirePolicy(this) {
                loginViewModel.loginBySso(this, ssoLoginData!!, null, false)
            }
        } else if (id == R.id.tv_login_switch) {
            AnalyticsReporter.reportAction(ScreenName.SSO, "login_other", pageInfo.pageSource)
            LoginStatistics.trackClick(this, SceneType.FULL_SCREEN, "5", "2", "C5A2L1S2")
            // The current loginSession is handed on so the next login screen keeps the same
            // context; this activity is not finished here.
            LoginRouter.startLogin(this, loginSession, null)
        }
    }

    override fun getPhoneImageView(): ImageView {
        return binding.ivSloganBg
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sso_activity
    }

    override fun bindLoginSession(loginSession: LoginSession) {
        loginViewModel.screenName = ScreenName.SSO
        val ssoLoginData = SsoUserCache.currentBean
        // Without a cached SSO account there is nothing to show, so the screen closes before any
        // view is filled or listener set.
        if (ssoLoginData == null) {
            finish()
            return
        }
        val density: Float = resources.displayMetrics.density
        // The height is converted to dp. For example, 1920 px at density 3.0 gives 640 dp, which
        // is under 700, so the compact branch stacks the content below the header and the subtitle
        // below the content. A 2400 px screen at 3.0 gives 800 dp, which uses fixed 64 and 51 dp
        // top margins with the content under the subtitle.
        if (resources.displayMetrics.heightPixels / density < 700) {
            LayoutParamsUtil.setBelow(binding.llyContent, binding.headerView.id)
            LayoutParamsUtil.setBelow(binding.tvSubTitle, binding.llyContent.id)
        } else {
            LayoutParamsUtil.setTopMargin(binding.tvSubTitle, DimenUtil.dp2px(64f))
            LayoutParamsUtil.setTopMargin(binding.llyContent, DimenUtil.dp2px(51f))
            LayoutParamsUtil.setTopToBottom(binding.llyContent, binding.tvSubTitle.id)
        }

        ImageLoader.loadImage(binding.ivIcon, ssoLoginData.icon)

        binding.tvLoginName.setText(ssoLoginData.screen_name)

        val vipIcon = ssoLoginData.vip?.vipIcon
        if (!vipIcon.isNullOrEmpty()) {
            // Int.MIN_VALUE is Glide's original-size marker, so the badge keeps its own width
            // while its height is bounded to 16 dp.
            val placeHolderSize =
                resources.getDimensionPixelOffset(R.dimen.account_sdk_16_dp)
            ImageLoader.loadBitmap(
                this,
                vipIcon,
                object :
                    com.bumptech.glide.request.target.CustomTarget<Bitmap>(Int.MIN_VALUE, placeHolderSize) {
                    override fun onResourceReady(
                        bitmap: Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                    ) {
                        // When the bitmap arrives, the name is rebuilt from screen_name with the
                        // badge appended, replacing the plain text set above; onLoadCleared leaves
                        // the text untouched.
                        binding.tvLoginName.text = TextSpanUtil.appendDrawable(
                            ssoLoginData.screen_name,
                            BitmapDrawable(resources, bitmap)
                        )
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                }
            )
        }

        val app_name = ssoLoginData.app_name
        if (!TextUtils.isEmpty(app_name)) {
            val accountHook = AccountSdk.getAccountHook()
            // The hyperlink color comes from the theme attribute; 0 means unset, and then the
            // fixed default color in the font tag is kept.
            val typedArray = obtainStyledAttributes(R.styleable.cosmos_colors_set)
            accountHook?.getUiColors()
            val color = typedArray.getColor(R.styleable.cosmos_colors_set_color_content_agreement_alerts_hyperlink, 0)
            typedArray.recycle()
            var appName = "<font color=\"#4085FA\">$app_name</font>"
            if (color != 0) {
                // Masking with 0x00ffffff drops alpha so the tag gets six hex digits, e.g.
                // 0xFF1A2B3C becomes "#1A2B3C".
                val colorString =
                    String.format("#%06X", color and 0x00ffffff)
                appName = "<font color=\"$colorString\">$app_name</font>"
            }

            // The colored app name is inserted as a font tag into the string resource, and
            // Html.fromHtml turns it into a styled span.
            binding.tvSubTitle.text = Html.fromHtml(
                resources.getString(R.string.accountsdk_login_sso_msg_tip, appName)
            )
        }

        binding.accountsdkLoginTopBar.setOnBackClickListener { onTopBarBackClick(this, it) }
        binding.btnLoginSso.setOnClickListener(this)
        binding.tvLoginSwitch.setOnClickListener(this)

        LoginStatistics.trackClick(this, SceneType.FULL_SCREEN, "5", "1", "C5A1L1")
        AnalyticsReporter.reportPage(analyticsEvent.apply {
            pageSource = pageInfo.pageSource
        })

        // The fragment is added only when the container is empty, so a recreated activity whose
        // fragment was restored does not get a second agreement fragment; commitAllowingStateLoss
        // lets the commit go through after state is saved.
        if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) supportFragmentManager.beginTransaction()
            .add(
                R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            ).commitAllowingStateLoss()
    }

    override fun getPageType(): Int {
        return 0
    }

    override fun getHelpScene(): Int {
        return 0
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    companion object {

        /**
         * Calls finish() directly instead of onBackPressed, so the "key_back" report is not
         * recorded in addition to "back".
         */
        private fun onTopBarBackClick(activity: AccountSdkLoginSsoActivity, view: View) {
            AnalyticsReporter.reportAction(ScreenName.SSO, "back", activity.pageInfo.pageSource)
            LoginStatistics.trackClick(activity, SceneType.FULL_SCREEN, "5", "2", "C5A2L1S3")
            activity.finish()
        }

        /**
         * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; the session,
         * which may be null, travels as the "login_session" extra.
         */
        fun start(context: Context, loginSession: LoginSession?) {
            val intent = Intent(context, AccountSdkLoginSsoActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("login_session", loginSession)
            context.startActivity(intent)

        }
    }
}
