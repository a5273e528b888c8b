/*
 * Both steps share one container and swap on signals from the login view model. bindLoginSession
 * sets the title and passes the scene, the shared rule view model and the session to the login
 * view model. It then subscribes to the view model's signals and shows the number page. The
 * factory override makes fragments that ask this activity's store for AccountSdkSmsViewModel
 * receive an AccountSdkSmsLoginViewModel. That gives the activity and its fragments one shared
 * view model.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsActivityBinding
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

/**
 * Full-screen login by phone and SMS code (page 4): the number page, then, once a code was sent,
 * the code page. Back on the code page returns to the number page.
 */
class AccountSdkLoginSmsActivity : BaseAccountLoginActivity<AccountsdkLoginSmsActivityBinding, AccountSdkSmsViewModel>() {

    override fun getLayoutId(): Int = R.layout.accountsdk_login_sms_activity

    override fun getLoginViewModelClass(): Class<AccountSdkSmsViewModel> = AccountSdkSmsViewModel::class.java

    override fun getLoginType(): Int = 4

    override fun getTopBar(): AccountSdkNewTopBar = dataBinding.accountsdkLoginTopBar

    override fun getSloganView(): AccountSloganView = dataBinding.accountSloganView

    /** The fragments ask for the abstract AccountSdkSmsViewModel: they get the SMS-login one. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            // Unchecked because T is erased: the SMS-login instance is returned for the requested
            // base class. Every other class goes to the standard AndroidViewModelFactory.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                if (modelClass == AccountSdkSmsViewModel::class.java) AccountSdkSmsLoginViewModel(application) as T
                else ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(modelClass)
        }

    override fun bindLoginSession(loginSession: LoginSession) {
        dataBinding.accountsdkLoginTopBar.setTitle(R.string.accountsdk_login_sms_title)
        // Back on the top bar goes through onBackPressed, so the back stack pops the code page
        // before the activity closes.
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener { onBackPressed() }
        loginViewModel.sceneType = SceneType.FULL_SCREEN
        loginViewModel.ruleViewModel = ruleViewModel
        loginViewModel.handleLoginSession(this, loginSession)
        // Each emission replaces the content with a new code page and pushes one more back-stack
        // entry.
        loginViewModel.verifyPhoneLiveData.observe(this, Observer { switchContent(true) })
        loginViewModel.bindFailLiveData.observe(this, Observer {
            // The code page's back-stack entry is popped first, then a fresh number page replaces
            // whatever is left, without a back-stack entry.
            supportFragmentManager.popBackStack()
            switchContent(false)
        })
        // The number page is the first content.
        switchContent(false)
    }

    private fun switchContent(verify: Boolean) {
        val page = if (verify) NewAccountSdkSmsVerifyFragment.newInstance() else NewAccountSdkSmsInputFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.fragment_content, page)
        // Only the code page goes on the back stack, so back on the number page leaves the
        // activity.
        if (verify) transaction.addToBackStack(null)
        // Allowing state loss lets a signal that arrives after the state was saved still swap the
        // page.
        transaction.commitAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginSmsActivity::class.java)
            // This page is always full-screen, so the session is passed through copy with
            // UI.FULL_SCREEN.
            intent.putExtra("login_session", loginSession.copy(UI.FULL_SCREEN))
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        @JvmStatic
        fun launcher(context: Context, loginSession: LoginSession) = start(context, loginSession)
    }
}
