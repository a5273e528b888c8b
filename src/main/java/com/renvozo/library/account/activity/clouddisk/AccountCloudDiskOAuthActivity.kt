/*
 * Runs a one-tap cloud-disk authorization screen for the current account user. initView finishes
 * when there is no user, hands off to AccountCloudDiskOAuthSMSActivity when the user has no phone,
 * and otherwise shows the formatted phone with authorize and change buttons plus the agreement
 * fragment. Authorizing goes through loginHelper.runAfterAgreed to viewModel.oauthLogin. Changing
 * disables the session and opens the SMS screen. onDestroy turns QuickLoginNetworkMonitor off.
 */
package com.renvozo.library.account.activity.clouddisk

import android.content.Intent
import android.view.View
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.viewmodel.AccountOAuthViewModel
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding
import account.login.router.AccountSdkUtils as LoginFallback
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.util.login.CloudDiskLoginSession

class AccountCloudDiskOAuthActivity : BaseCloudDiskLoginActivity<AccountOAuthViewModel>() {

    private lateinit var dataBinding: ActivityAccountCloudDiskLoginBinding

    override fun getViewModelClass(): Class<AccountOAuthViewModel> =
        AccountOAuthViewModel::class.java

    override fun getScreenId(): Int = 19

    override fun initView(loginSession: CloudDiskLoginSession) {
        // When getAccountUser(true) returns null, the activity finishes before any layout is set,
        // and nothing else in initView runs.
        val bean = AccountSdk.getAccountUser(true) ?: run {
            finish()
            return
        }
        val phoneNumber = bean.phone.orEmpty()
        // With no phone (for example, a null phone turned into "" by orEmpty), the SMS screen
        // starts and this one finishes. dataBinding then stays uninitialized, and no click handler
        // is ever wired to reach it.
        if (phoneNumber.isEmpty()) {
            openOAuthSmsActivity()
            finish()
            return
        } else {
            // The agree state starts as false in this branch, and that is the value the
            // screen-start report below reads.
            loginHelper.setAgreeState(false)
            viewModel.cloudDiskModel = loginSession.oauthClass.newInstance()
            dataBinding = DataBindingUtil.setContentView<ActivityAccountCloudDiskLoginBinding>(
                this,
                R.layout.activity_account_cloud_disk_login
            )
            dataBinding.also {
                it.bodyTextColor = this.bodyTextColor
                it.cloudDiskOauthPhone.text = LoginFallback.formatPhone(null, bean.phone)
                it.loginCloudDiskLayout.text = "一键授权"
                initTitle(it.commonCloudDisk, it.ivSloganBg, loginSession)
                it.commonCloudDisk.mTitleBar.setOnBackClickListener { v -> onBackClick(v) }
                it.changeCloudDiskPhoneLayout.setOnClickListener { v ->
                    onChangeClick(
                        loginSession,
                        v
                    )
                }
                it.loginCloudDiskLayout.setOnClickListener { v -> onAuthorizeClick(v) }

            }
            analytics.apply {
                setAgreeState(loginHelper.getAgreeState())
                AnalyticsReporter.reportScreenStart(this)
            }
            if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) supportFragmentManager.beginTransaction()
                .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                .commitAllowingStateLoss()
        }
    }

    override fun isOneKeyAuthMode(): Boolean = true

    private fun onChangeClick(loginSession: CloudDiskLoginSession, v: View) {
        analytics.apply {
            setElementName("change")
            setAgreeState(loginHelper.getAgreeState())
            AnalyticsReporter.reportClick(this)
        }
        // The session is disabled before the SMS screen opens. This activity is not finished, so
        // it stays beneath the new one.
        loginSession.enabled = false
        openOAuthSmsActivity()
    }

    private fun onAuthorizeClick(v: View) {
        // The authorize click is reported only after runAfterAgreed has been called, so the
        // reported agree state is read once that call returns.
        loginHelper.runAfterAgreed(this) {
            viewModel.oauthLogin(this, ScreenName.YunPanOnekeyAuth)
        }
        analytics.apply {
            setElementName("authorize")
            setAgreeState(loginHelper.getAgreeState())
            AnalyticsReporter.reportClick(this)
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

    private fun openOAuthSmsActivity() {
        Intent(this, AccountCloudDiskOAuthSMSActivity::class.java).apply {
            // This passes the base class's session under the "login_session" extra, not the
            // loginSession parameter.
            putExtra("login_session", session)
            startActivity(this)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        analytics.apply {
            setElementName("key_back")
            setAgreeState(loginHelper.getAgreeState())
            AnalyticsReporter.reportClick(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destroy of this screen, including the early finish paths in initView.
        QuickLoginNetworkMonitor.setEnabled(false)
    }
}
