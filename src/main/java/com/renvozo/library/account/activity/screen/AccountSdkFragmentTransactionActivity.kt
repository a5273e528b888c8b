package com.renvozo.library.account.activity.screen

import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.fragment.BackKeyHandler
import com.renvozo.library.account.fragment.FragmentBackHandler

/**
 * Host of a stack of login pages (fragments) in one container: add the first, replace one by the
 * next (back returns to it), and the back key goes to the page on top first.
 */
abstract class AccountSdkFragmentTransactionActivity : BaseAccountSdkActivity(), FragmentBackHandler {
    abstract fun getContainerId(): Int

    /** 0 half screen, 1 ad half screen. */
    abstract fun getScreenType(): Int

    fun getSceneId(): Int = getScreenType()

    fun addFragment(fragment: Fragment) {
        // at once: a page that shows it again (replace) finds it there
        supportFragmentManager.beginTransaction().add(getContainerId(), fragment).commitNowAllowingStateLoss()
    }

    fun replaceFragment(current: Fragment, next: Fragment) {
        supportFragmentManager.beginTransaction().replace(getContainerId(), next).addToBackStack(current.javaClass.name)
            .commitAllowingStateLoss()
    }

    fun pushFragment(fragment: Fragment) {
        val current = supportFragmentManager.findFragmentById(getContainerId())
        if (current == null) addFragment(fragment) else replaceFragment(current, fragment)
    }

    /** Shows [fragment] over the page on top; back returns to that page. */
    fun showFragment(fragment: Fragment) = pushFragment(fragment)

    /** Shows [fragment] in place of the page on top (back doesn't return to it). */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(getContainerId(), fragment).commitAllowingStateLoss()
    }

    override fun pushFragment(current: Fragment, next: Fragment) = replaceFragment(current, next)

    override fun popFragment(fragment: Fragment) {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
    }

    override fun interceptFinish(fragment: Fragment): Boolean = false

    override fun dismissFlow() = finish()

    override fun canGoBack(fragment: Fragment): Boolean = supportFragmentManager.backStackEntryCount > 0

    override fun goBack() {
        supportFragmentManager.popBackStack()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val top = supportFragmentManager.findFragmentById(getContainerId())
        if (keyCode == KeyEvent.KEYCODE_BACK && top is BackKeyHandler && top.onKeyDown(keyCode, event)) return true
        return super.onKeyDown(keyCode, event)
    }
}
