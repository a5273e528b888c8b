/*
 * Login activity that shows one login fragment chosen by a page number. start packs the
 * LoginSession and page into the intent. onCreate reads them back, finishes if either is missing,
 * and passes them to showLoginPage. showLoginPage maps the page to a fragment and either adds it
 * or replaces a given fragment with it. SSO results come back through onActivityResult and are
 * forwarded to the SDK's SSO handler.
 */
package com.renvozo.library.account.activity.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.PlatformLoginDialogFragment
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment
import com.renvozo.library.account.activity.screen.fragment.ScreenSsoFragment
import com.renvozo.library.account.activity.screen.fragment.SmsLoginFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.open.AccountSdk

class AccountSdkLoginScreenActivity : AccountSdkFragmentTransactionActivity() {

    companion object {

        /**
         * 启动全流程登录页面
         *
         * @param context context
         * @param page 需要展示的登录页面
         */
        fun start(context: Context, session: LoginSession?, page: Int) {
            val intent = Intent(context, AccountSdkLoginScreenActivity::class.java)
            intent.putExtra("login_session", session)
            intent.putExtra("page", page)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // and the enter animation can only be overridden on an Activity.
            val isActivity = context is Activity
            if (!isActivity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            if (isActivity) {
                (context as Activity).overridePendingTransition(R.anim.accountsdk_dialog_activity_enter, 0)
            }
        }
    }


    override fun getContainerId(): Int {
        return R.id.ll_login
    }


    override fun getScreenType(): Int = 0

    /**
     * 展示指定页面
     *
     * @param page 页面参数
     */
    fun showLoginPage(page: Int, containerFragment: Fragment?, session: LoginSession) {
        // Recognised pages are 0 SSO, 2 platform dialog, 3 quick, 4 SMS and 14 recent logins; any
        // other value gives null and closes the activity.
        val fragment: BaseBindingAccountLoginFragment<*, *>? = when (page) {
            0 -> {
                ScreenSsoFragment.newInstance(session)
            }
            3 -> {
                QuickLoginFragment.newInstance(session)
            }
            4 -> {
                SmsLoginFragment.newInstance(session)
            }
            14 -> {
                RecentLoginFragment.newInstance(session)
            }
            2 -> {
                PlatformLoginDialogFragment.create(session)
            }
            else -> {
                null
            }
        }
        if (fragment == null) {
            finish()
            return
        }
        // 切换 Fragment
        if (containerFragment == null) {
            addFragment(fragment)
        } else {
            replaceFragment(containerFragment, fragment)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val ssoHandler = AccountSdk.getSsoHandler()
        // Same routing as the ad login screen: 9001 takes the Google result path, and every other
        // request code goes to the generic handler.
        if (requestCode == 9001) {
            ssoHandler?.handleResult(this, null, AccountSdkPlatform.GOOGLE, 0, data)
        } else {
            ssoHandler?.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val session: LoginSession? = intent.getParcelableExtra("login_session")
        if (session == null) {
            finish()
            return
        }
        // The theme has to be set before setContentView to affect the inflated layout. Only
        // sessions launched from the web on versions below Android 11 get LoginDialog1.
        if (session.fromWeb && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            setTheme(R.style.LoginDialog1)
        }
        setContentView(R.layout.accountsdk_login_screen_activity)
        val page: Int = intent.getIntExtra("page", -1)
        // -1 is the default when no page extra was given, so a missing page ends the activity.
        if (page == -1) {
            finish()
            return
        }
        showLoginPage(page, null, session)
    }
}
