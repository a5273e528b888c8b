/*
 * Collects an email and a password and hands them to the registration view model once the policy
 * is agreed and both pass their checks. The rule view model is set up lazily for the full-screen
 * scene with login type 8. The agreement fragment sits in its own container, added only when that
 * container is empty. A later step started with request code 101 that ends with RESULT_OK closes
 * this page as well.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import account.login.router.PhoneInputHelper
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBinding
import com.renvozo.library.account.util.login.LoginSession

/**
 * Email registration: the email and a password; once the policy is agreed the server checks the
 * password's strength and sends the email a code (AccountSdkVerifyEmailActivity takes it).
 */
class AccountSdkRegisterEmailActivity : BaseAccountSdkActivity() {
    private lateinit var binding: AccountsdkRegisterEmailActivityBinding

    private val viewModel by lazy { ViewModelProvider(this).get(AccountEmailRegisterViewModel::class.java) }

    /**
     * Lazy, so configureScene runs on the first use in each activity instance, including after
     * recreation.
     */
    private val ruleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply { configureScene(SceneType.FULL_SCREEN, 8) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.accountsdk_register_email_activity)
        binding.accountsdkLoginTopBar.setTitle(R.string.accountsdk_register_email)
        binding.accountsdkLoginTopBar.setOnBackClickListener { finish() }
        // After recreation the restored agreement fragment is already there, so this check keeps a
        // duplicate from being added.
        if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) supportFragmentManager.beginTransaction().add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment()).commitAllowingStateLoss()
        binding.btnRegister.setOnClickListener {
            // Both values are trimmed, so surrounding spaces are neither checked nor sent. They
            // are read at tap time, before the agreement check.
            val email = binding.etEmail.text.toString().trim()
            val password = binding.etPassword.text.toString().trim()
            // The validation runs inside the block, so it happens only once the policy check lets
            // the block run.
            ruleViewModel.requirePolicy(this) {
                // && short-circuits, so the password is checked only when the email passes. The
                // third argument, true, goes to isPasswordValid as given.
                if (PhoneInputHelper.isEmailValid(this, email) && PhoneInputHelper.isPasswordValid(this, password, true)) {
                    viewModel.requestIsPasswordStrong(this, email, password)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 101 with RESULT_OK finishes this page. Any other result leaves it
        // open.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) finish()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkRegisterEmailActivity::class.java).putExtra("login_session", loginSession)
            // Starting an activity from a non-Activity context needs a new task.
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
