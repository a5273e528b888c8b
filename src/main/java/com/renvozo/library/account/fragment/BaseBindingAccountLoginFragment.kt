/*
 * Extends the login fragment base with a data-binding layout, a LoginSession taken from the
 * "login_session" argument, and a lazily built rule view model and analytics event. onCreateView
 * has to run first: it fills loginSession and dataBinding, which accessPage and binding read
 * later. It also binds the fragment's viewModel to the layout's viewModel variable. If the
 * argument is missing, the host activity is finished and no view is created.
 */
package com.renvozo.library.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.BR
import com.renvozo.library.account.analytics.AnalyticsEvent
import androidx.lifecycle.ViewModelProvider

abstract class BaseBindingAccountLoginFragment<T : ViewDataBinding, VM : BaseLoginRegisterViewModel>
    : BaseAccountLoginFragment<VM>() {
    /**
     * 获取 layout id
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    lateinit var dataBinding: T

    val binding: T get() = dataBinding

    lateinit var loginSession: LoginSession

    /**
     * Scoped to this fragment through ViewModelProvider(this) and configured for the half-screen
     * scene with loginBlockCode on first access only.
     */
    val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            configureScene(SceneType.HALF_SCREEN, loginBlockCode)
        }
    }

    val ruleViewModel: AccountSdkRuleViewModel get() = accountSdkRuleViewModel

    /**
     * First access reads loginSession, so touching this before onCreateView has set the session
     * throws.
     */
    val accessPage: AnalyticsEvent by lazy {
        AnalyticsEvent(SceneType.HALF_SCREEN, accountSdkRuleViewModel.screenName).apply {
            isNeedCheckPhone = loginSession.needCheckPhone
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        if (layoutId == 0) return null
        // A missing session finishes the host activity rather than showing a login screen without
        // data; the return inside run leaves onCreateView.
        arguments?.getParcelable<LoginSession>("login_session")?.let { loginSession = it } ?: run {
            finishActivity()
            return null
        }
        return DataBindingUtil.inflate<T>(inflater, layoutId, container, false).apply {
            dataBinding = this
            setVariable(BR.viewModel, viewModel)
        }.root
    }
}
