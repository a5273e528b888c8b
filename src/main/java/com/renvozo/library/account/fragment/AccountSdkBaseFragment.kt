package com.renvozo.library.account.fragment

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.renvozo.library.account.activity.BaseAccountSdkActivity

/**
 * Base of the account pages' fragments: the host's back stack, the page's login-type code, the
 * input field the keyboard goes to, and a double-tap guard.
 */
open class AccountSdkBaseFragment : Fragment() {
    /** Whether the phone field may be filled in for the user (autofill), kept across pause. */
    var shared: Boolean = false

    private var lastClickTime = 0L

    /** The page's main input field. */
    open val editText: EditText? get() = getPhoneEditText() ?: getVerifyCodeEditText() ?: getInputEditText()

    open fun getPhoneEditText(): EditText? = null
    open fun getVerifyCodeEditText(): EditText? = null
    open fun getInputEditText(): EditText? = null

    /** The field passed the page's check: its error mark goes. */
    fun onCheckPassed(editText: EditText) {
        editText.error = null
    }

    /** The field failed the page's check: the user is taken back to it. */
    fun onCheckFailed(editText: EditText) {
        editText.requestFocus()
        editText.setSelection(editText.text?.length ?: 0)
    }

    val backHandler: FragmentBackHandler? get() = activity as? FragmentBackHandler

    val fragmentBackHandler: FragmentBackHandler? get() = backHandler

    /** The page's login-type code (the statistics' page number). */
    open fun getLoginType(): Int = 0
    open fun getPageType(): Int = getLoginType()
    open fun getLoginScene(): Int = getPageType()
    open fun getPageId(): Int = getLoginScene()
    open fun getPageCode(): Int = getPageId()
    val loginBlockCode: Int get() = getPageCode()

    open fun finishActivity() {
        activity?.finish()
    }

    fun hideKeyboard(view: View?) {
        val v = view ?: return
        (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
    }

    fun showKeyboard(view: View?) {
        val v = view ?: return
        v.requestFocus()
        (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(v, 0)
    }

    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime < 500
        lastClickTime = now
        return fast
    }

    companion object {
        /** True for a second tap within [interval] ms of the last one (the pages' shared count). */
        @JvmStatic
        fun isFastClick(interval: Long): Boolean = BaseAccountSdkActivity.isFastClick(interval)
    }
}
