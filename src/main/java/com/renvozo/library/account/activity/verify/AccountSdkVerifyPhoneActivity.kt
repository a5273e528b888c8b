/*
 * Hosts SMS verification of a phone number. start() passes an AccountSdkVerifyPhoneDataBean;
 * setupContent stores it in the view model, fills the subtitle, reports the page according to the
 * bean's from value and places NewAccountSdkSmsVerifyFragment in fragment_content. The overridden
 * default factory returns a PhoneVerifyViewModel whenever AccountSdkSmsViewModel is requested
 * through this activity, which is what lets viewModel's cast succeed. Back presses from the top
 * bar or the key go to the current fragment first through dispatchFragmentKeyDown, and the
 * activity finishes only if the fragment does not handle them.
 */
package com.renvozo.library.account.activity.verify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.activity.viewmodel.PhoneVerifyViewModel
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.fragment.BackKeyHandler
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * 校验手机号的Activity，具体的业务交给[NewAccountSdkSmsVerifyFragment]
 */
internal class AccountSdkVerifyPhoneActivity : BaseAccountLoginRegisterActivity() {

    companion object {

        /**
         * The bean may be null; setupContent then finishes the activity.
         */
        fun start(
            act: Activity,
            requestCode: Int,
            bean: AccountSdkVerifyPhoneDataBean?
        ) {
            val intent = Intent(act, AccountSdkVerifyPhoneActivity::class.java)
            intent.putExtra("verify_data", bean)
            act.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * ViewModelProvider(this) uses defaultViewModelProviderFactory below, so the cast holds.
     */
    val viewModel: PhoneVerifyViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkSmsViewModel::class.java) as PhoneVerifyViewModel
    }

    // Lets the fragments share the activity's AccountSdkSmsViewModel as a PhoneVerifyViewModel
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            // Classes other than AccountSdkSmsViewModel fall back to the standard
            // AndroidViewModelFactory.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass == AccountSdkSmsViewModel::class.java) {
                    return PhoneVerifyViewModel(application) as T
                }
                return ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                    .create(modelClass)
            }
        }

    /**
     * A bean with from 1 or 0 returns that value. A missing bean or any other from value, such as
     * 2, falls back to super.
     */
    override fun getFromType(): Int {
        val verifyBean = viewModel.getVerifyBean()
        if (verifyBean == null) {
            return super.getFromType()
        } else if (verifyBean.from == 1) {
            return 1
        } else if (verifyBean.from == 0) {
            return 0
        }
        return super.getFromType()
    }

    private fun setupContent() {
        // The key must match the one used in start().
        val verifyBean = intent.getSerializableExtra("verify_data") as AccountSdkVerifyPhoneDataBean?

        if (verifyBean == null) {
            finish()
            return
        }

        findViewById<TextView>(R.id.tv_sub_title).text =
            getString(
                R.string.accoun_verification_code_sent_via_sms,
                verifyBean.phoneCC,
                verifyBean.phoneEncode
            )

        viewModel.setVerifyBean(verifyBean)
        // Only from values 1 and 0 send a page report; any other value reports nothing.
        if (verifyBean.from == 1) {
            LoginStatistics.reportPage(
                this,
                SceneType.FULL_SCREEN,
                "1",
                "1",
                "C1A1L2"
            )
        } else if (verifyBean.from == 0) {
            LoginStatistics.reportPage(
                this,
                SceneType.FULL_SCREEN,
                "4",
                "1",
                "C4A1L2"
            )
        }
        // The fragment is replaced rather than added, so a second run of onCreate leaves one
        // fragment in the container. commitAllowingStateLoss lets the transaction go through even
        // after the state is saved.
        supportFragmentManager.beginTransaction().replace(
            R.id.fragment_content,
            NewAccountSdkSmsVerifyFragment.newInstanceWithTitle(R.string.accountsdk_login_submit)
        ).commitAllowingStateLoss()
    }

    /**
     * Returns true only when the current fragment implements BackKeyHandler and consumes the key.
     */
    fun dispatchFragmentKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val currentFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_content)
        if (currentFragment is BackKeyHandler && currentFragment.onKeyDown(keyCode, event)) {
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_verify_phone_activity)
        findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar).setOnBackClickListener {
            // The top bar has no key event, so null is passed as the event.
            val isHandle = dispatchFragmentKeyDown(KeyEvent.KEYCODE_BACK, null)
            if (isHandle) {
                return@setOnBackClickListener
            }
            finish()
        }
        setupContent()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the activity is not finishing, back is always consumed: either the fragment
        // handles it or the activity finishes. Once finishing, the key falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isFinishing) {
            val isHandle = dispatchFragmentKeyDown(keyCode, event)
            if (!isHandle) {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


}
