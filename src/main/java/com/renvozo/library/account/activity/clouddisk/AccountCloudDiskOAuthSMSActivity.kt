/*
 * Authorizes the cloud disk for the logged-in user with a mainland phone number and an SMS code.
 * The base class reads the session and then calls initView. initView creates the cloud disk client
 * from the session's oauth class and wires two buttons: one asks the view model for a code, the
 * other runs the authorization. Both buttons check the phone format first and then go through the
 * agreement check. The view model's countdown drives the send button's text and clickability.
 */
package com.renvozo.library.account.activity.clouddisk

import account.login.router.PhoneInputHelper
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.viewmodel.AccountOAuthViewModel
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskSmsLoginBinding
import com.renvozo.library.account.util.login.CloudDiskLoginSession

/**
 * The cloud disk's authorization of the logged-in user with a phone (+86) and its SMS code: the
 * page the authorization page opens to change the phone, or when the account has none.
 */
class AccountCloudDiskOAuthSMSActivity : BaseCloudDiskLoginActivity<AccountOAuthViewModel>() {

    /**
     * The fixed country code goes to the phone check, the code request and the authorization
     * alike.
     */
    private val countryCode = "86"

    private lateinit var dataBinding: ActivityAccountCloudDiskSmsLoginBinding

    override fun getViewModelClass(): Class<AccountOAuthViewModel> = AccountOAuthViewModel::class.java

    override fun getScreenId(): Int = 20

    override fun initView(loginSession: CloudDiskLoginSession) {
        // newInstance needs a public no-argument constructor on the session's class. Each call of
        // initView makes a new client.
        viewModel.cloudDiskModel = loginSession.oauthClass.newInstance()
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_account_cloud_disk_sms_login)
        dataBinding.bodyTextColor = bodyTextColor
        initTitle(dataBinding.commonCloudDisk, dataBinding.ivSloganBg, loginSession)
        dataBinding.commonCloudDisk.mTitleBar.setOnBackClickListener { finish() }
        dataBinding.getCloudDiskLoginCode.setOnClickListener {
            val phone = dataBinding.cloudDiskPhoneNum.text.toString()
            if (PhoneInputHelper.checkPhoneNumber(this, countryCode, phone)) {
                // The request is handed as a block to the rule view model's requirePolicy, so it
                // runs under the agreement check.
                loginHelper.runAfterAgreed(this) { viewModel.getSmsVerifyCode(this, countryCode, phone) }
            }
        }
        dataBinding.loginCloudDiskLayout.setOnClickListener {
            val phone = dataBinding.cloudDiskPhoneNum.text.toString()
            val code = dataBinding.cloudDiskLoginCode.text.toString()
            if (!PhoneInputHelper.checkPhoneNumber(this, countryCode, phone)) return@setOnClickListener
            // Only the length is checked here: exactly 4 characters pass, and their content is not
            // looked at.
            if (code.length != 4) {
                showToast("请输入4位验证码")
                return@setOnClickListener
            }
            loginHelper.runAfterAgreed(this) {
                viewModel.oauthLogin(this, countryCode, phone, code, ScreenName.YunPanSmsAuth)
            }
        }
        viewModel.countDownLiveData.observe(this) { millisUntilFinished ->
            dataBinding.getCloudDiskLoginCode.apply {
                // Values of 0 or more are the remaining milliseconds, so 42 500 shows 42 by
                // integer division. The -1 sent at the end makes the button clickable again.
                if (millisUntilFinished >= 0) {
                    text = getString(R.string.accountsdk_count_down_seconds, millisUntilFinished / 1000)
                    isClickable = false
                } else {
                    text = getString(R.string.accountsdk_login_request_again)
                    isClickable = true
                }
            }
        }
        // After recreation the restored agreement fragment is already in the container, so this
        // check keeps a second one from being added. commitAllowingStateLoss lets the add go
        // through even after the state was saved.
        if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) supportFragmentManager.beginTransaction()
            .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
    }
}
