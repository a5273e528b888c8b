/*
 * A full-screen login screen that takes an area code, phone number and password. bindLoginSession
 * does all the setup once: it fills the area code from the session, configures the password field
 * and initial focus, wires the back, help and click handlers, adds the text watchers and attaches
 * the agreement and platform-login fragments. Every edit goes through updateLoginState, which
 * enables the login button only when all three inputs are filled. A login tap passes through the
 * policy check before submitLogin validates the inputs and hands them to loginViewModel. The
 * area-code picker returns through onActivityResult under request code 17.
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
import android.widget.CompoundButton
import android.widget.ImageView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountPhoneViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginPhoneActivityBinding
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import account.session.LoginSettings
import account.session.KeyboardUtils
import account.session.AccountSdkUiConfig
import account.login.router.PhoneInputHelper
import com.renvozo.library.account.widget.InputLengthFilter

/**
 * The activity is its own click listener, and onClick tells the area-code label and the login
 * button apart by view id.
 */
class AccountSdkLoginPhoneActivity : BaseAccountLoginActivity<AccountsdkLoginPhoneActivityBinding, AccountPhoneViewModel>(), View.OnClickListener {
    override fun getSloganView(): AccountSloganView {
        return dataBinding.accountSloganView
    }

    override fun getTopBar(): AccountSdkNewTopBar {
        return dataBinding.accountsdkLoginTopBar
    }

    override fun getPhoneImageView(): ImageView = dataBinding.ivSloganBg

    override fun getTopBarStyle(): Int = 0

    /**
     * This value is also passed as the type argument when the help center is opened from the top
     * bar.
     */
    override fun getHelpType(): Int = 5

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_phone_activity
    }

    override fun getLoginViewModelClass(): Class<AccountPhoneViewModel> {
        return AccountPhoneViewModel::class.java
    }

    override fun bindLoginSession(loginSession: LoginSession) {
        //非调试模式下禁止截屏
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            // FLAG_SECURE blocks screenshots and screen recording and blanks the window in the
            // recent-apps preview; debug builds leave it off.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        if (!analytics.hasCustomTitle()) {
            dataBinding.accountsdkLoginTopBar.setTitle(R.string.account_title_password_login)
        }
        LoginStatistics.reportEnter(this, "3", loginSession.inputText, "C3A1L1")

        loginSession.phoneExtra?.areaCode?.let {
            if (!TextUtils.isEmpty(it)) {
                // The area code is shown with a leading plus sign, so a session value of "86"
                // becomes "+86" and "+86" is kept as is. A null or empty value leaves the label's
                // existing text.
                if (it.startsWith("+")) {
                    dataBinding.tvLoginPhoneAreacode.text = it
                } else {
                    dataBinding.tvLoginPhoneAreacode.text = String.format("+%s", it)
                }
            }
        }
        // Moves the cursor to the end of any prefilled phone number; the not-null assertion throws
        // if the field's text is null.
        dataBinding.etLoginPhoneNum.setSelection(dataBinding.etLoginPhoneNum.text!!.length)
        dataBinding.etLoginPhonePassword.setText("")

        dataBinding.etLoginPhonePassword.filters = arrayOf<InputFilter>(InputLengthFilter(this, 16, true))
        dataBinding.etLoginPhonePassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == 6) {
                KeyboardUtils.hideSoftInput(this)

                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        dataBinding.etLoginPhonePassword.transformationMethod = PasswordTransformationMethod()

        // Deferring until the view is laid out lets requestFocus take effect. With a prefilled
        // phone number, the cursor starts in the password field.
        dataBinding.etLoginPhonePassword.post {
            if (dataBinding.etLoginPhoneNum.text!!.isNotEmpty()) {
                dataBinding.etLoginPhonePassword.requestFocus()
            } else {
                dataBinding.etLoginPhoneNum.requestFocus()
            }
        }

        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            AnalyticsReporter.reportClick(ScreenName.PASSWORD, "back", pageInfo.analyticsParam())
            LoginStatistics.reportAction(this, SceneType.FULL_SCREEN, "3", "2", "C3A2L1S4")
            finish()
        }

        if (AccountSdkUiConfig.isHelpEnabled()) {
            dataBinding.accountsdkLoginTopBar.setRightTitle(AccountSdkUiConfig.getHelpText()) {
                AnalyticsReporter.reportClick(ScreenName.PASSWORD, "help", pageInfo.analyticsParam())
                // "+86" is used only when the label text is null. The plus sign is stripped, so
                // the help center receives digits such as "86".
                val areaCode = dataBinding.tvLoginPhoneAreacode.text?.toString() ?: "+86"
                AccountSdkHelpCenterActivity.start(
                        this,
                        getHelpType(),
                        areaCode.replace("+", "").trim(),
                        dataBinding.etLoginPhoneNum.text.toString().trim())
            }
        }
        dataBinding.tvLoginPhoneAreacode.setOnClickListener(this)
        dataBinding.cbShowPassword.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            PhoneInputHelper.setPasswordVisible(this, isChecked, dataBinding.etLoginPhonePassword)
        }
        dataBinding.btnLogin.setOnClickListener(this)

        // Sets the button state once before the watchers exist. It passes false so this first pass
        // never clears the password.
        updateLoginState(false)
        addTextWatchers()
        val event = analytics
        event.setParam(pageInfo.analyticsParam())
        AnalyticsReporter.reportPage(event)

        // Checks for an existing fragment so a recreated activity does not add a second agreement
        // fragment. commitAllowingStateLoss avoids an exception if state was already saved.
        if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) supportFragmentManager.beginTransaction().add(R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()).commitAllowingStateLoss()

        if (LoginSettings.isPlatformLoginEnabled) {
            // replace, rather than add, keeps repeated binding from stacking platform-login
            // fragments in the container.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fly_platform_login, AccountPlatformExpandableFragment.newInstance(loginSession))
                    .commitAllowingStateLoss()
        }
    }

    fun addTextWatchers() {
        dataBinding.etLoginPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Only phone edits pass true, so clearing the phone number can also clear the
                // password.
                updateLoginState(true)
            }

        })

        dataBinding.etLoginPhonePassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The password watcher passes false. When updateLoginState clears the password,
                // this watcher runs again without clearing anything further, so the loop ends.
                updateLoginState(false)
            }

        })
    }

    /**
     * Reads the three inputs the same way submitLogin does, so the button state matches what would
     * be submitted.
     */
    fun updateLoginState(checkEmpty: Boolean) {
        val areaCode = dataBinding.tvLoginPhoneAreacode.text?.toString() ?: "+86"
        val area_code = areaCode.replace("+", "").trim()
        val phone = dataBinding.etLoginPhoneNum.text.toString().trim()
        // Trimming with it <= ' ' drops spaces and control characters at both ends, so "  abc "
        // becomes "abc", and a password of only spaces leaves the button disabled.
        val password = dataBinding.etLoginPhonePassword.text.toString().trim { it <= ' ' }
        val isEnable = !TextUtils.isEmpty(area_code) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)
        //检测输入内容，设置登录按钮状态
        PhoneInputHelper.setButtonEnable(isEnable, dataBinding.btnLogin)
        updateLoginButton()

        //即时校验
        //phone
        PhoneInputHelper.checkPhoneInput(this, area_code, dataBinding.etLoginPhoneNum)

        //手机号被清空而密码未清空时，同时清空密码
        if (checkEmpty && TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            dataBinding.etLoginPhonePassword.setText("")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login_phone_areacode -> {
                AnalyticsReporter.reportClick(ScreenName.PASSWORD, "area_code", pageInfo.analyticsParam())
                LoginStatistics.reportAction(this, SceneType.FULL_SCREEN, "3", "2", "C3A2L1S2")
                startActivityForResult(Intent(this, AccountSdkMobilePhoneCodeActivity::class.java), 17)
            }
            R.id.btn_login -> {
                AnalyticsReporter.reportClick(ScreenName.PASSWORD, "login", pageInfo.analyticsParam())
                // The agreement checkbox state is copied to accessPage before the policy check,
                // and submitLogin runs only inside requirePolicy's callback.
                accessPage.setPolicyAccepted(ruleViewModel.isPolicyAccepted)
                LoginStatistics.reportAction(this, SceneType.FULL_SCREEN, "3", "2", "C3A2L1S1")
                pageInfo.requirePolicy(this) {
                    submitLogin()
                }
            }
        }
    }

    fun submitLogin() {
        val areaCode = dataBinding.tvLoginPhoneAreacode.text?.toString() ?: "+86"
        val area_code = areaCode.replace("+", "").trim()
        val phone = dataBinding.etLoginPhoneNum.text.toString().trim()
        val password = dataBinding.etLoginPhonePassword.text.toString().trim { it <= ' ' }
        // The && short-circuits, so the password is checked only after the phone check passes, and
        // nothing is sent unless both succeed.
        if (PhoneInputHelper.checkPhone(this, area_code, phone) && PhoneInputHelper.checkPassword(this, password, true)) {
            loginViewModel.login(this, area_code, phone, password, null, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 17 matches the request code used when the picker opens. A cancelled pick or a missing
        // intent keeps the current area code.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && data != null) {
            (data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?)?.run {
                val code = this.code
                // The plus sign is always added here, while the phone check gets the bare code,
                // the same form updateLoginState uses.
                dataBinding.tvLoginPhoneAreacode.text = String.format("+%s", code)
                PhoneInputHelper.checkPhoneInput(this@AccountSdkLoginPhoneActivity, code, dataBinding.etLoginPhoneNum)
            }
        }
    }

    override fun onBackPressed() {
        // super finishes the activity first, and the reports that follow use the same statistics
        // code as the top-bar back button.
        super.onBackPressed()
        AnalyticsReporter.reportClick(ScreenName.PASSWORD, "key_back", pageInfo.analyticsParam())
        LoginStatistics.reportAction(this, SceneType.FULL_SCREEN, "3", "2", "C3A2L1S4")
    }

    companion object {
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginPhoneActivity::class.java)
            // The session is copied with UI.FULL_SCREEN before it is put in the intent as
            // "login_session", and bindLoginSession later receives it.
            intent.putExtra("login_session", loginSession.copy(UI.FULL_SCREEN))
            // A context that is not an Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is
            // required to start the screen from it.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
