package com.renvozo.library.mtsubxml.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil

/**
 * The half window's sign-in on the Google channel: the account library's login, then the signed-in
 * uid (null when the login ends without one) for the payment.
 */
class VipSubFragmentPartOfGoogleLogin : DefaultLifecycleObserver {
    private var fragment: VipSubDialogFragment? = null

    fun bind(lifecycle: Lifecycle, fragment: VipSubDialogFragment) {
        this.fragment = fragment
        lifecycle.addObserver(this)
    }

    fun login(function: (String?) -> Unit) {
        AccountsBaseUtil.loginIfNeed(null, null, fragment?.getHostActivity()) { success ->
            if (success) fragment?.getStateCallback()?.onLogin()
            function(if (success) AccountsBaseUtil.getUid() else null)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        fragment = null
    }
}
