/*
 * Shows the remembered accounts in a list, lets the user switch to one, remove entries in an edit
 * mode, or start a fresh login. The activity owns no list state: SwitchAccountViewModel holds the
 * adapter, AccountSdkRecentViewModel runs the device-password login, and LoginHistory stores the
 * remembered users. onCreate must create the adapter before it loads the list and wires the
 * listeners, because the back key, the top bar and the item callbacks all read the adapter's edit
 * mode and item count. Every path that needs a new login goes through login(), which picks a login
 * page from the most recent user in LoginHistory.
 */
package com.renvozo.library.account.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.SwitchAccountAdapter
import com.renvozo.library.account.activity.viewmodel.SwitchAccountViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import app.lib.kit.account.common.DeviceUtil
import com.renvozo.library.account.activity.viewmodel.SwitchAccountClickListener as AccountItemClickListener
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.LoginBuilder
import app.lib.kit.account.result.ResultUtil
import app.lib.kit.account.span.DrawableSpan
import f.i.h.r.d.DimenUtil
import account.login.router.LoginRouter
import account.session.LoginHistory

class SwitchAccountActivity : BaseAccountLoginRegisterActivity() {

    companion object {

        /**
         * Builds the launch intent. Only the "editable" flag is set here; onCreate reads it to
         * decide whether the top bar keeps its edit title.
         */
        fun createIntent(context: Context, editable: Boolean): Intent {
            val intent = Intent(context, SwitchAccountActivity::class.java)
            intent.putExtra("editable", editable)
            return intent
        }

        /**
         * Always opens the list read-only. A non-Activity context has no task to join, so NEW_TASK
         * is set, and the slide animation is applied only when the caller is an Activity.
         */
        @JvmStatic
        fun start(context: Context, onlyShowVip: Boolean) {
            val intent = createIntent(context, false)
            intent.putExtra("only_show_vip", onlyShowVip)
            val isActivity = context is Activity
            if (!isActivity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            if (isActivity) {
                (context as Activity).overridePendingTransition(
                    R.anim.accountsdk_slide_in_right,
                    R.anim.accountsdk_slide_out_left
                )
            }
        }

    }

    /**
     * Time of the last accepted "login other account" click. It starts at 0, so the first click
     * always passes the one-second check.
     */
    private var lastClickTime: Long = 0

    /**
     * Scoped to this activity by ViewModelProvider. Its adapter is assigned in onCreate, and every
     * other method reads it only after that.
     */
    private val switchViewModel: SwitchAccountViewModel by lazy {
        ViewModelProvider(this).get(SwitchAccountViewModel::class.java)
    }

    /**
     * The screen name is set once, when the view model is first used, so its dialogs and logins
     * are tagged with the switch screen.
     */
    private val recentViewModel: AccountSdkRecentViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRecentViewModel::class.java).apply {
            screenName = ScreenName.SWITCH
        }
    }

    private val topBar: AccountSdkNewTopBar by lazy {
        findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar)
    }

    private val loginOtherAccountButton: TextView by lazy {
        findViewById<TextView>(R.id.btn_login_other_account)
    }

    private val clearHintView: TextView by lazy {
        findViewById<TextView>(R.id.tv_clear_hint)
    }

    /**
     * Both scene values match the "15" passed to every statistics call in this class.
     */
    override fun getSceneId(): Int = 15

    override val loginScene: Int = 15

    /**
     * Runs on every exit, including the early exit from onCreate. It sets RESULT_OK before
     * super.finish() and plays the slide-out only when the device allows transitions.
     */
    override fun finish() {
        ResultUtil.put(intent)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
        if (!DeviceUtil.isTransitionDisabled(this)) {
            overridePendingTransition(0, R.anim.accountsdk_slide_out_right)
        }
    }

    /**
     * In edit mode, back leaves edit mode and restores the normal buttons instead of closing the
     * screen. Only outside edit mode does it fall through to the default back handling.
     */
    override fun onBackPressed() {
        if (switchViewModel.adapter.isEditMode) {
            clearHintView.visibility = View.GONE
            loginOtherAccountButton.visibility = View.VISIBLE
            topBar.setRightTitle(getString(R.string.account_edit))
            LoginStatistics.reportEvent(
                this,
                SceneType.FULL_SCREEN,
                "15",
                "2",
                "C15A2L1S3"
            )
            // This branch only runs while isEditMode is true, so this always sets edit mode to
            // false.
            switchViewModel.adapter.setEditMode(!switchViewModel.adapter.isEditMode)
        } else {
            LoginStatistics.reportEvent(
                this,
                SceneType.FULL_SCREEN,
                "15",
                "2",
                "C15A2L1S1"
            )
            super.onBackPressed()
        }
        AnalyticsReporter.report(ScreenName.SWITCH, "key_back")
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an initialized SDK the screen cannot work, so it closes before any layout or
        // view-model setup.
        if (!AccountSdk.isInitialized()) {
            finish()
            return
        }
        // On API 26 the orientation is left unchanged; every other API level is locked to
        // portrait.
        when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.O -> {
            }
            else -> {
                //固定竖屏
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        // Cleared again in onDestroy, so the flag is true only while this activity is alive.
        LoginStatistics.isSwitchPageShowing = true
        setContentView(R.layout.account_sdk_switch_account_activity)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val loginOtherAccountButton =
            findViewById<TextView>(R.id.btn_login_other_account)
        // With the flag false, the right title is blanked, so users are not offered the edit
        // toggle.
        val editable = intent.getBooleanExtra("editable", false)
        if (!editable) {
            topBar.setRightTitle("")
        }
        // The adapter must exist before the list is loaded into it and before the listeners below
        // read it.
        switchViewModel.adapter = SwitchAccountAdapter(this)
        // The list is filtered by the "only_show_vip" extra. start() sets it, but createIntent
        // alone leaves it false.
        switchViewModel.getAvailableHistoryBeanList(
            intent.getBooleanExtra(
                "only_show_vip",
                false
            )
        )
        topBar.setOnBackClickListener {
            LoginStatistics.reportEvent(
                this,
                SceneType.FULL_SCREEN,
                "15",
                "2",
                "C15A2L1S1"
            )
            AnalyticsReporter.report(ScreenName.SWITCH, "back")
            finish()
        }
        // The top bar's right title switches between "edit" and "complete". The UI is updated for
        // the current mode first, and then the mode is flipped at the end.
        topBar.setOnRightTitleClickListener {
            val isFinishMode = switchViewModel.adapter.isEditMode
            // 结束编辑，变成编辑
            if (isFinishMode) {
                topBar.setRightTitle(getString(R.string.account_edit))
                AnalyticsReporter.report(ScreenName.SWITCH, "done")
                clearHintView.visibility = View.GONE
                loginOtherAccountButton.visibility = View.VISIBLE
                LoginStatistics.reportEvent(
                    this,
                    SceneType.FULL_SCREEN,
                    "15",
                    "2",
                    "C15A2L1S3"
                )
            } else {
                AnalyticsReporter.report(ScreenName.SWITCH, "edit")
                // The clear hint shows only when more than one account is listed. For example,
                // with 1 item it is hidden, and with 3 it is shown.
                clearHintView.visibility =
                    if (switchViewModel.adapter.itemCount <= 1) View.GONE else View.VISIBLE
                topBar.setRightTitle(getString(R.string.accountsdk_crop_complete))
                loginOtherAccountButton.visibility = View.GONE
                LoginStatistics.reportEvent(
                    this,
                    SceneType.FULL_SCREEN,
                    "15",
                    "2",
                    "C15A2L1S2"
                )
            }
            switchViewModel.adapter.setEditMode(!switchViewModel.adapter.isEditMode)
        }
        recyclerView.adapter = switchViewModel.adapter
        switchViewModel.adapter.setOnItemClickListener(object : AccountItemClickListener {
            // Accounts without a stored device password go straight to the login-failed dialog,
            // and its action starts a normal login. Accounts with a password try a device-password
            // login, and its callback falls back to login().
            override fun onSwitch(bean: AccountSdkUserHistoryBean) {
                AnalyticsReporter.report(ScreenName.SWITCH, "login")
                if (bean.devicePassword.isNullOrEmpty()) {
                    recentViewModel.showLoginFailedDialog(this@SwitchAccountActivity) { login() }
                } else {
                    recentViewModel.loginByDevicePassword(
                        this@SwitchAccountActivity,
                        bean,
                        null
                    ) {
                        LoginStatistics.reportEvent(
                            this@SwitchAccountActivity,
                            SceneType.FULL_SCREEN,
                            "15",
                            "2",
                            "C15A2L2S1"
                        )
                        login()
                    }
                }
                // Reported after either branch is started, whatever the outcome of the login
                // attempt.
                LoginStatistics.reportEvent(
                    this@SwitchAccountActivity,
                    SceneType.FULL_SCREEN,
                    "15",
                    "2",
                    "C15A2L1S4"
                )
            }

            override fun onRemove(bean: AccountSdkUserHistoryBean) {
                LoginStatistics.reportEvent(
                    this@SwitchAccountActivity,
                    SceneType.FULL_SCREEN,
                    "15",
                    "2",
                    "C15A2L1S7"
                )
                AnalyticsReporter.report(ScreenName.SWITCH, "clear")
                // The entry is removed from persistent history first and then from the adapter.
                // The hint is then recomputed from the new item count, so removing down to one
                // account hides it.
                LoginHistory.removeHistory(bean)
                switchViewModel.adapter.removeAccount(bean)
                clearHintView.visibility =
                    if (switchViewModel.adapter.itemCount <= 1) View.GONE else View.VISIBLE
            }
        })

        // The leading space in the text is replaced by a 36 dp add icon through DrawableSpan over
        // the range 0 to 1. If the drawable is missing, the button keeps its layout text.
        ContextCompat.getDrawable(this, R.drawable.icon_account_add_white)
            ?.let {
                val size = DimenUtil.dp2px(36f)
                it.setBounds(0, 0, size, size)
                val spannableString =
                    SpannableString(" ${getString(R.string.accountsdk_login_other_account)}")
                spannableString.setSpan(
                    DrawableSpan(it),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                loginOtherAccountButton.text = spannableString
            }

        loginOtherAccountButton.setOnClickListener {
            LoginStatistics.reportEvent(
                this,
                SceneType.FULL_SCREEN,
                "15",
                "2",
                "C15A2L1S6"
            )
            // Repeated taps within one second are ignored. For example, taps at t=0, 600 and 1200
            // ms start a login at 0 and at 1200 only. The statistics and analytics calls still
            // fire on every tap.
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis()
                login()
            }
            AnalyticsReporter.report(ScreenName.SWITCH, "login_other")
        }

        LoginStatistics.reportPageShow(this, "15", null, "C15A1L1", null)
        // The result is set early, so it is already RESULT_OK even if the activity closes without
        // going through a login.
        setResult(Activity.RESULT_OK, intent)
        // Outside Chinese, the button text is reduced to 14sp.
        if (!AccountLanauageUtil.isChinese()) {
            loginOtherAccountButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }

        AnalyticsReporter.log(
            AnalyticsEvent(
                SceneType.FULL_SCREEN,
                ScreenName.SWITCH
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Marks the page as no longer shown, pairing with the flag set in onCreate.
        LoginStatistics.isSwitchPageShowing = false
    }

    /**
     * Starts a half-screen login tagged with the input text "switch". The page depends on the
     * latest remembered user and on whether default login is enabled.
     */
    private fun login() {
        val loginBuilder = LoginBuilder(UI.HALF_SCREEN)
        loginBuilder.setFlag(true)
        val loginSession = LoginSession(loginBuilder)
        loginSession.inputText = "switch"
        // Pick the login page from the last logged-in account, if any
        val historyBean = LoginHistory.getLatestUser()
        // With no remembered user, the choice rests only on whether default login is enabled.
        // Fallback login also gets the SDK's default session label.
        if (historyBean == null) {
            if (AccountSdk.isDefaultLoginEnabled()) {
                LoginRouter.startDefaultLogin(this, loginSession, null)
            } else {
                loginSession.sessionLabel =
                    AccountSdk.getDefaultSessionLabel()
                LoginRouter.startFallbackLogin(this, loginSession, null)
            }
        } else {
            val canUsePhone =
                !TextUtils.isEmpty(historyBean.phone)
            val canUseEmail =
                !TextUtils.isEmpty(historyBean.email)
            val canUseAccountId = AccountSdkPlatform.isThirdLogin(
                historyBean.platform,
                AccountSdk.getPlatformId()
            )
            // A user who did not use a third-party login and has an email but no phone goes to
            // email login.
            if (!canUseAccountId && canUseEmail && !canUsePhone) {
                LoginRouter.startEmailLogin(this, loginSession)
            } else {
                // Fallback login is used when default login is off, or when the user did not use a
                // third-party login but has a phone or email. For example, a non-third-party user
                // with only a phone gets fallback login. A third-party user, or one with neither
                // phone nor email, gets default login when it is enabled.
                if (!AccountSdk.isDefaultLoginEnabled() || (!canUseAccountId && (canUsePhone || canUseEmail))) {
                    loginSession.sessionLabel =
                        AccountSdk.getDefaultSessionLabel()
                    LoginRouter.startFallbackLogin(this, loginSession, null)
                } else {
                    LoginRouter.startDefaultLogin(this, loginSession, null)
                }
            }
        }
    }
}
