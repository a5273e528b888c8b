/*
 * Base fragment whose loginViewModel is lazily fetched from a fragment-scoped ViewModelProvider,
 * using the class the subclass returns; viewModel is an alias for the same instance.
 */
package com.renvozo.library.account.activity.base

import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.fragment.AccountSdkBaseFragment

abstract class BaseAccountLoginFragment<T : BaseLoginRegisterViewModel> : AccountSdkBaseFragment() {
    abstract fun getViewModelClass(): Class<T>

    val viewModel: T get() = loginViewModel

    val loginViewModel by lazy {
        ViewModelProvider(this).get(getViewModelClass())
    }
}
