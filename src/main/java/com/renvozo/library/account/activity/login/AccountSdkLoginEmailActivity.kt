/*
 * Runs the email and password login screen. bindLoginSession sizes the layout, pre-fills the
 * email, wires listeners and adds the agreement and platform-login fragments. Text watchers keep
 * trimmed copies of both inputs in fields and enable the login button only when both are
 * non-empty. onClick checks those copies, then passes the emailLogin call on the view model to
 * ruleViewModel.requirePolicy. Back, help and register actions report analytics or open other
 * screens with the same session.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountEmailLoginViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginEmailActivityBinding
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import account.session.AccountSdkUiConfig
import account.session.ViewHelper
import account.login.router.PhoneInputHelper
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import account.session.LoginSettings
import com.renvozo.library.account.widget.PasswordInputFilter
import f.i.h.r.d.DimenUtil

class AccountSdkLoginEmailActivity :
    BaseAccountLoginActivity<AccountsdkLoginEmailActivityBinding, AccountEmailLoginViewModel>(),
    View.OnClickListener {

    companion object {

        /**
         * The session is copied with UI.FULL_SCREEN before it is stored under "login_session". A
         * context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity, and
         * here it replaces any other intent flags.
         */
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginEmailActivity::class.java).apply {
                putExtra("login_session", loginSession.copy(UI.FULL_SCREEN))
            }

            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * Trimmed text kept up to date by the watchers in addTextWatchers. onClick and the help button
     * read these fields, not the EditTexts.
     */
    private var email: String = ""
    private var password: String = ""
    /**
     * Remembers the last non-null focused view, so getCurrentFocus can still return something
     * after focus is cleared.
     */
    private var lastFocusedView: View? = null

    /**
     * Returns the real focused view when there is one and caches it. Otherwise it falls back to
     * the cached view, which stays null until a view has had focus.
     */
    override fun getCurrentFocus(): View? {
        val view = super.getCurrentFocus()
        return if (view != null) {
            lastFocusedView = view
            view
        } else lastFocusedView
    }

    override fun getTopBar(): AccountSdkNewTopBar = dataBinding.accountsdkLoginTopBar

    override fun getSloganView() = dataBinding.accountSloganView

    override fun getPhoneImageView() = dataBinding.ivSloganBg

    override fun getLayoutId() = R.layout.accountsdk_login_email_activity

    override fun getLoginType() = 0

    /**
     * Passed as the type argument to AccountSdkHelpCenterActivity.start from the help button.
     */
    override fun getHelpCenterType() = 7

    override fun getLoginViewModelClass() = AccountEmailLoginViewModel::class.java

    /**
     * Reports "key_back" only after super.onBackPressed has run. The top-bar back button reports
     * "back" with the same click code.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AnalyticsReporter.reportEvent(ScreenName.EMAIL, "key_back", ruleViewModel.from)
        LoginStatistics.reportClick(
            this,
            SceneType.FULL_SCREEN,
            "9",
            "2",
            "C9A2L1S3"
        )
    }

    override fun bindLoginSession(loginSession: LoginSession) {
        // FLAG_SECURE hides the window from screenshots and non-secure displays. It is applied
        // only when debug logging is off.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // Height in dp, for example 1280 px at density 2 gives 640 dp. That misses the first
        // branch (< 640) and takes the second, setting 24 dp bottom margins.
        val density = resources.displayMetrics.density
        val screenHeightDp = resources.displayMetrics.heightPixels / density

        if (screenHeightDp < 640) {
            ViewHelper.setMarginTop(dataBinding.etLoginEmail, DimenUtil.dp(6f))
            ViewHelper.setMarginBottom(dataBinding.flyPlatformLogin, DimenUtil.dp(16f))
            ViewHelper.setMarginBottom(dataBinding.fragmentAgreeRuleContent, DimenUtil.dp(16f))
        } else if (screenHeightDp < 700) {
            ViewHelper.setMarginBottom(dataBinding.flyPlatformLogin, DimenUtil.dp(24f))
            ViewHelper.setMarginBottom(dataBinding.fragmentAgreeRuleContent, DimenUtil.dp(24f))
        }

        // The default title is set only when analytics does not already supply one.
        if (!analytics.hasTitle()) {
            dataBinding.accountsdkLoginTopBar.setTitle(R.string.account_title_email_login)
        }
        addTextWatchers()
        LoginStatistics.reportShow(this, "9", loginSession.inputText, "C9A1L1")

        // The email field is pre-filled from loginSession.phone, and the cursor goes to the end.
        // text!! assumes the EditText never reports null text.
        dataBinding.etLoginEmail.setText(loginSession.phone)
        dataBinding.etLoginEmail.setSelection(dataBinding.etLoginEmail.text!!.length)

        // Assigning filters replaces any filters set in the layout.
        dataBinding.etLoginPassword.filters = arrayOf<InputFilter>(PasswordInputFilter(this, 16, true))
        dataBinding.etLoginPassword.transformationMethod = PasswordTransformationMethod()

        // Posting delays the focus request until the view has been laid out. Focus jumps to the
        // password only when an email was pre-filled.
        dataBinding.etLoginPassword.post {
            if (dataBinding.etLoginEmail.text!!.isNotEmpty()) {
                dataBinding.etLoginPassword.requestFocus()
            }
        }

        // Finishes directly instead of calling onBackPressed, so "key_back" is not reported from
        // this path.
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener { view: View ->
            AnalyticsReporter.reportEvent(ScreenName.EMAIL, "back", ruleViewModel.from)
            LoginStatistics.reportClick(
                this@AccountSdkLoginEmailActivity,
                SceneType.FULL_SCREEN, "9", "2", "C9A2L1S3"
            )
            finish()
        }

        // The help button exists only when enabled in the UI config. It opens help with the
        // current trimmed email.
        if (AccountSdkUiConfig.isHelpEnabled()) {
            dataBinding.accountsdkLoginTopBar.setRightButton(AccountSdkUiConfig.getHelpText()) { view: View ->
                hideKeyboard()
                AnalyticsReporter.reportEvent(ScreenName.EMAIL, "help", ruleViewModel.from)
                AccountSdkHelpCenterActivity.start(
                    this@AccountSdkLoginEmailActivity, getHelpCenterType(), email
                )
            }
        }

        dataBinding.cbShowPassword.setOnCheckedChangeListener { _, isChecked ->
            PhoneInputHelper.setPasswordVisible(this@AccountSdkLoginEmailActivity, isChecked, dataBinding.etLoginPassword)
        }

        dataBinding.tvRegisterEmail.setOnClickListener {
            AccountSdkRegisterEmailActivity.start(it.context, loginSession)
        }

        dataBinding.btnLoginEmail.setOnClickListener(this)

        analytics.let {
            it.from = ruleViewModel.from
            AnalyticsReporter.report(it)
        }

        // The agreement fragment is added only if none is already in the container, for example
        // when one was restored after recreation. The platform fragment uses replace, so a repeat
        // call swaps in a new instance.
        if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) supportFragmentManager.beginTransaction()
            .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment()).commitAllowingStateLoss()
        if (LoginSettings.isPlatformLoginEnabled) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fly_platform_login,
                    AccountPlatformExpandableFragment.newInstance(loginSession)
                )
                .commitAllowingStateLoss()
        }

        addTextWatchers()
    }

    fun addTextWatchers() {
        dataBinding.etLoginEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // trim { it <= ' ' } strips leading and trailing spaces and control characters, so
                // an input of only spaces counts as empty.
                val email = dataBinding.etLoginEmail.text.toString().trim { it <= ' ' }
                this@AccountSdkLoginEmailActivity.email = email
                //清空邮箱时，自动清空密码
                if (TextUtils.isEmpty(this@AccountSdkLoginEmailActivity.email) && !TextUtils.isEmpty(
                        this@AccountSdkLoginEmailActivity.password
                    )
                ) {
                    dataBinding.etLoginPassword.setText("")
                }

                PhoneInputHelper.setButtonEnabled(
                    !TextUtils.isEmpty(this@AccountSdkLoginEmailActivity.email) &&
                            !TextUtils.isEmpty(this@AccountSdkLoginEmailActivity.password),
                    dataBinding.btnLoginEmail
                )
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        dataBinding.etLoginPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // Spaces at either end of the password are dropped and are not part of what gets
                // submitted.
                val password = dataBinding.etLoginPassword.text.toString().trim { it <= ' ' }
                this@AccountSdkLoginEmailActivity.password = password
                PhoneInputHelper.setButtonEnabled(
                    !TextUtils.isEmpty(this@AccountSdkLoginEmailActivity.email) &&
                            !TextUtils.isEmpty(this@AccountSdkLoginEmailActivity.password),
                    dataBinding.btnLoginEmail
                )
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    /**
     * The keyboard is hidden and analytics are reported before validation, so a rejected attempt
     * is still counted. Login runs only if PhoneInputHelper accepts both the email and the
     * password. It is then passed as a callback to ruleViewModel.requirePolicy rather than called
     * directly.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.btn_login_email) {
            hideKeyboard()
            AnalyticsReporter.reportEvent(ScreenName.EMAIL, "login", ruleViewModel.from)
            LoginStatistics.reportClick(
                this,
                SceneType.FULL_SCREEN, "9", "2", "C9A2L1S1"
            )
            if (PhoneInputHelper.isEmailValid(
                    this,
                    email
                ) && PhoneInputHelper.isPasswordValid(
                    this,
                    password,
                    true
                )
            ) {
                ruleViewModel.requirePolicy(this) {
                    loginViewModel.emailLogin(
                        this@AccountSdkLoginEmailActivity,
                        this@AccountSdkLoginEmailActivity.email,
                        this@AccountSdkLoginEmailActivity.password,
                        null,
                        false
                    )
                }
            }
        }
    }
}
