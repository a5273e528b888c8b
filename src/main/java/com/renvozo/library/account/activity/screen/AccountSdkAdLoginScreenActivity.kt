/*
 * Hosts the ad login flow in one container, choosing the first fragment from the page extra.
 * onCreate needs a parcelable session with a non-empty adSessionId, otherwise it finishes at once.
 * The session's view model is created before the fragment is added. The SDK's login-state LiveData
 * is set to true once the fragment is in place and back to false in onDestroy.
 */
package com.renvozo.library.account.activity.screen

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.AccountSdk

class AccountSdkAdLoginScreenActivity : AccountSdkFragmentTransactionActivity() {

    companion object {
        /**
         * Pages 0 and 1 both give the SSO fragment, which also receives page; 3 gives quick login,
         * and every other value, including the default 4, gives SMS login.
         */
        fun createFragment(page: Int, backAllAPartEnabled: Boolean, show: Boolean): Fragment {
            return when (page) {
                0, 1 -> {
                    AdSsoLoginFragment.createFragment(page, show)
                }
                3 -> {
                    AdQuickLoginFragment.newInstance(show)
                }
                else -> AdSmsLoginFragment.newInstance(backAllAPartEnabled, show)
            }
        }
    }

    override fun getContainerId(): Int {
        return R.id.body
    }

    override fun getScreenType(): Int = 2

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val ssoHandler = AccountSdk.getSsoHandler()
        // Request code 9001 goes to the SSO handler as a Google result; all other codes go to its
        // generic handler, and nothing happens when no handler is set.
        if (requestCode == 9001) {
            ssoHandler?.handleResult(this, null, AccountSdkPlatform.GOOGLE, 0, data)
        } else {
            ssoHandler?.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val session: AdLoginSession? = intent.getParcelableExtra("ad_login_session")
        if (session == null || session.adSessionId.isEmpty()) {
            finish()
            return
        }
        val page = intent.getIntExtra("page", 4)
        setContentView(R.layout.accountsdk_ad_login_screen_activity)
        session.createViewModel(this@AccountSdkAdLoginScreenActivity)
        addFragment(createFragment(page, false, true))
        AccountSdk.getLoginStateLiveData().value = true
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountSdk.getLoginStateLiveData().value = false
    }
}
