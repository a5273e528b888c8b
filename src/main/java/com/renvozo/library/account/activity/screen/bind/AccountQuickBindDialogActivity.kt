/*
 * Hosts the quick-bind half-screen flow. onCreate inflates the shared login screen layout,
 * registers a new QuickBindDialogFragment with the base class through pushFragment, then commits
 * it synchronously into the container from getContainerId and reports a page-show event for the
 * half-screen quick-bind scene. onStop tries to hide the soft keyboard.
 */
package com.renvozo.library.account.activity.screen.bind

import android.os.Bundle
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import account.session.KeyboardUtils

/**
 * 快速绑定半屏弹窗
 */
class AccountQuickBindDialogActivity : AccountSdkFragmentTransactionActivity() {

    companion object {}

    /**
     * This id must exist in accountsdk_login_screen_activity, because onCreate uses it as the
     * target of replace.
     */
    override fun getContainerId(): Int {
        return R.id.ll_login
    }

    override fun getScreenType(): Int {
        return 11
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_screen_activity)
        val screenFragment = QuickBindDialogFragment()
        super.pushFragment(screenFragment)
        // commitNow applies the replace before onCreate returns, and the AllowingStateLoss variant
        // does not throw if state was already saved.
        supportFragmentManager.beginTransaction()
            .replace(getContainerId(), screenFragment)
            .commitNowAllowingStateLoss()
        AnalyticsReporter.reportPageShow(AnalyticsEvent(SceneType.HALF_SCREEN, ScreenName.QUICK_BIND))
    }

    override fun onStop() {
        super.onStop()
        // Activity停止时隐藏软键盘
        try {
            // Any Throwable from hiding the keyboard is swallowed, so onStop cannot fail because
            // of it.
            KeyboardUtils.hideSoftInput(this)
        } catch (ignore: Throwable) {
        }
    }
}
