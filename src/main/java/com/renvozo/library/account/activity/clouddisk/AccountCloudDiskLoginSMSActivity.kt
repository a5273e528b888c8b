/*
 * Runs a phone-number and SMS-code login screen for a cloud-disk login session, built on
 * BaseCloudDiskLoginActivity with AccountSdkSmsLoginViewModel. initView binds the layout, wires
 * the buttons, adds the agreement fragment and observes the view model's countdown, which sets the
 * get-code button's label and clickability. Both request buttons check the phone number with the
 * fixed country code, then hand work to loginHelper.runAfterAgreed, which calls sendSms or
 * doVerifyDevice. onPause and onResume pair up through softInputShown to hide the keyboard and
 * later reopen it.
 */
package com.renvozo.library.account.activity.clouddisk

import android.view.View
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskSmsLoginBinding
import account.session.InputDialogHelper
import account.session.KeyboardUtils
import account.login.router.PhoneInputHelper
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.util.login.CloudDiskLoginSession

class AccountCloudDiskLoginSMSActivity : BaseCloudDiskLoginActivity<AccountSdkSmsLoginViewModel>(),
    InputDialogHelper.RequestCallback {

    /**
     * Set in saveSoftInputState from the result of hiding the keyboard, then read and cleared in
     * restoreSoftInputState.
     */
    private var softInputShown = false

    /**
     * Fixed country calling code used for phone validation, the SMS request and the verification
     * data bean.
     */
    private val countryCode = "86"

    private lateinit var dataBinding: ActivityAccountCloudDiskSmsLoginBinding

    override fun getLayoutResId(): Int = 0

    override fun getViewModelClass(): Class<AccountSdkSmsLoginViewModel> =
        AccountSdkSmsLoginViewModel::class.java

    override fun getScreenId(): Int = 17

    /**
     * The view model gets a fresh instance of the session's oauthClass before the layout is bound,
     * so it is in place before any button can fire.
     */
    override fun initView(loginSession: CloudDiskLoginSession) {
        viewModel.setCloudDiskModel(loginSession.oauthClass.newInstance())
        dataBinding = DataBindingUtil.setContentView<ActivityAccountCloudDiskSmsLoginBinding>(
            this,
            R.layout.activity_account_cloud_disk_sms_login
        )
        dataBinding.also {
            it.bodyTextColor = bodyTextColor
            initTitle(it.commonCloudDisk, it.ivSloganBg, loginSession)
            it.commonCloudDisk.mTitleBar.setOnBackClickListener { v -> onBackClick(v) }
            it.loginCloudDiskLayout.setOnClickListener { v -> onLoginClick(v) }
            it.getCloudDiskLoginCode.setOnClickListener { v -> onGetCodeClick(v) }
            val agreeRuleFragment = AccountAgreeRuleFragment()
            // The fragment is added only when the container is empty, so a recreated activity that
            // already restored it gets no second copy. commitAllowingStateLoss lets the commit go
            // through even after state has been saved.
            if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) supportFragmentManager.beginTransaction().add(
                R.id.fragment_agree_rule_content,
                agreeRuleFragment
            ).commitAllowingStateLoss()
        }
        viewModel.countDownLiveData.observe(this) { millisUntilFinished ->
            onCountDownTick(millisUntilFinished)
        }
        analytics.apply {
            setAgreeState(loginHelper.getAgreeState())
            AnalyticsReporter.reportScreenStart(this)
        }
    }

    private fun onBackClick(v: View) {
        analytics.apply {
            setElementName("back")
            setAgreeState(loginHelper.getAgreeState())
            AnalyticsReporter.reportClick(this)
        }
        finish()
    }

    private fun onLoginClick(v: View) {
        analytics.apply {
            setElementName("login_auth")
            setAgreeState(loginHelper.getAgreeState())
            AnalyticsReporter.reportClick(this)
        }
        // Both fields are read at click time. A phone number that fails checkPhoneNumber ends the
        // handler, and a code such as "123" (length 3) shows a toast and returns without calling
        // the view model.
        val phoneNumber = dataBinding.cloudDiskPhoneNum.text.toString()
        val code = dataBinding.cloudDiskLoginCode.text.toString()
        if (!PhoneInputHelper.checkPhoneNumber(this, countryCode, phoneNumber)) {
            return
        }
        if (code.length != 4) {
            showToast("请输入4位验证码")
            return
        }
        loginHelper.runAfterAgreed(this) {
            val dataBean = AccountSdkVerifyPhoneDataBean().apply {
                phoneCC = countryCode
                phoneNum = phoneNumber
            }
            // The trailing empty lambda means this screen adds no handling of its own for the
            // verification result.
            viewModel.doVerifyDevice(this, dataBean, code, this) { }
        }
    }

    private fun onGetCodeClick(view: View) {
        analytics.apply {
            setElementName("get")
            setAgreeState(loginHelper.getAgreeState())
            AnalyticsReporter.reportClick(this)
        }
        val phoneNumber = dataBinding.cloudDiskPhoneNum.text.toString()
        if (!PhoneInputHelper.checkPhoneNumber(this, countryCode, phoneNumber)) {
            return
        }
        // The phone text is read again inside the block, so the request uses the field's content
        // at the time the block runs.
        loginHelper.runAfterAgreed(this) {
            viewModel.sendSms(
                this,
                countryCode,
                dataBinding.cloudDiskPhoneNum.text.toString(),
                this
            )
        }
    }

    /**
     * A non-negative value shows whole seconds and makes the button unclickable. For example,
     * 59500 ms gives 59500 / 1000 = 59. A negative value shows the retry label and makes the
     * button clickable again.
     */
    private fun onCountDownTick(millisUntilFinished: Long) {
        if (millisUntilFinished >= 0) {
            dataBinding.getCloudDiskLoginCode.apply {
                text = resources.getString(
                    R.string.accountsdk_count_down_seconds,
                    millisUntilFinished / 1000
                )
                isClickable = false
            }
        } else {
            dataBinding.getCloudDiskLoginCode.apply {
                text = resources.getString(R.string.accountsdk_login_request_again)
                isClickable = true
            }
        }
    }

    private fun showSoftInput(focusView: EditText) {
        KeyboardUtils.showSoftInput(this, focusView)
    }

    override fun saveSoftInputState() {
        val currentFocus = currentFocus
        if (currentFocus is EditText) {
            // The keyboard is hidden only when no earlier pause has already recorded it as shown,
            // so the flag is not overwritten before restoreSoftInputState reads it.
            if (!softInputShown) {
                softInputShown = KeyboardUtils.hideSoftInput(this, currentFocus)
            }
        }
    }

    override fun restoreSoftInputState() {
        val currentFocus = currentFocus
        if (currentFocus is EditText) {
            if (softInputShown) {
                // Reopen the soft keyboard shortly after the page comes back
                currentFocus.postDelayed({ showSoftInput(currentFocus) }, 100)
            }
        }
        // The flag is cleared whether or not the keyboard was reopened, so one pause leads to at
        // most one reopen.
        softInputShown = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        analytics.apply {
            setElementName("key_back")
            setAgreeState(loginHelper.getAgreeState())
            AnalyticsReporter.reportClick(this)
        }
    }

    override fun onPause() {
        super.onPause()
        saveSoftInputState()
    }

    override fun onResume() {
        super.onResume()
        restoreSoftInputState()
    }
}
