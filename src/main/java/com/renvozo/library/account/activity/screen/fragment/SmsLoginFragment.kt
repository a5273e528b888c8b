/*
 * Runs the half-screen SMS login. It supplies its own view-model factory so the SMS view model is
 * the login variant, then points that view model at the half-screen scene, the rule view model and
 * the login session. After that it swaps two child pages in one container: a verify-phone event
 * shows the code page, while a bind failure, or back on the code page, returns to the number page.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsFragmentBinding
import com.renvozo.library.account.fragment.BackKeyHandler
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.login.LoginSession

/** Half-screen login by phone and SMS code (page 4 of the half-screen host): number page, then code page. */
class SmsLoginFragment : BaseBindingAccountLoginFragment<AccountsdkLoginSmsFragmentBinding, AccountSdkSmsViewModel>(), BackKeyHandler {

    override fun getLayoutId(): Int = R.layout.accountsdk_login_sms_fragment

    override fun getViewModelClass(): Class<AccountSdkSmsViewModel> = AccountSdkSmsViewModel::class.java

    override fun getLoginType(): Int = 4

    /**
     * A request for AccountSdkSmsViewModel is answered with an AccountSdkSmsLoginViewModel built
     * on the application, so this fragment gets the login variant. Any other class goes to the
     * standard Android view-model factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                if (modelClass == AccountSdkSmsViewModel::class.java) AccountSdkSmsLoginViewModel(requireActivity().application) as T
                else ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application).create(modelClass)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginViewModel.sceneType = SceneType.HALF_SCREEN
        loginViewModel.ruleViewModel = ruleViewModel
        loginViewModel.handleLoginSession(requireActivity(), loginSession)
        loginViewModel.verifyPhoneLiveData.observe(viewLifecycleOwner, Observer { switchContent(true) })
        loginViewModel.bindFailLiveData.observe(viewLifecycleOwner, Observer { switchContent(false) })
        switchContent(false)
    }

    /**
     * Swaps in a fresh page without a back-stack entry, so the child stack never grows and back
     * between pages is left to onKeyDown. commitAllowingStateLoss lets the swap run even after
     * state is saved.
     */
    private fun switchContent(verify: Boolean) {
        val page = if (verify) NewAccountSdkSmsVerifyFragment.newInstance() else NewAccountSdkSmsInputFragment.newInstance()
        childFragmentManager.beginTransaction().replace(R.id.fragment_content, page).commitAllowingStateLoss()
    }

    /**
     * Any key goes to the child page first. If the page doesn't consume it, back on the code page
     * returns to the number page. Otherwise false lets the host activity handle the key, for
     * example by popping its own stack or finishing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val current = childFragmentManager.findFragmentById(R.id.fragment_content)
        if (current is BackKeyHandler && current.onKeyDown(keyCode, event)) return true
        if (keyCode == KeyEvent.KEYCODE_BACK && current is NewAccountSdkSmsVerifyFragment) {
            switchContent(false)
            return true
        }
        return false
    }

    companion object {
        /**
         * The session is stored as a parcelable under "login_session" in the arguments, so it is
         * restored when the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(loginSession: LoginSession): SmsLoginFragment = SmsLoginFragment().apply {
            arguments = Bundle().apply { putParcelable("login_session", loginSession) }
        }
    }
}
