package com.renvozo.library.account.activity

import android.app.ProgressDialog
import android.content.Context
import android.os.SystemClock
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/** Base of the account pages: the loading dialog, toasts, the keyboard and a double-tap guard. */
open class BaseAccountSdkActivity : AppCompatActivity() {
    private var loadingDialog: ProgressDialog? = null
    private var lastClickTime = 0L

    fun showLoadingDialog() {
        if (isFinishing) return
        val dialog = loadingDialog ?: ProgressDialog(this).also {
            it.setCancelable(false)
            loadingDialog = it
        }
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun showLoading() = showLoadingDialog()
    fun hideLoading() = dismissLoadingDialog()
    fun dismissLoading() = dismissLoadingDialog()
    fun finishLoading() = dismissLoadingDialog()

    fun showToast(resId: Int) = showToast(getString(resId))

    fun showToast(message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showFullScreenToast(message: String?) = showToast(message)
    fun showHalfScreenToast(message: String?) = showToast(message)
    fun showMessage(message: String?) = showToast(message)

    /** A request went through: the loading dialog closes. */
    fun onRequestSucceeded() = dismissLoadingDialog()

    fun hideKeyboard() {
        val view = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** True for a second tap within half a second of the last. */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime < 500
        lastClickTime = now
        return fast
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        super.onDestroy()
    }

    companion object {
        private var lastStaticClick = 0L

        /** True for a second tap within [interval] ms of the last one. */
        @JvmStatic
        fun isFastClick(interval: Long): Boolean {
            val now = SystemClock.elapsedRealtime()
            // 0 is "no tap yet"; a clock behind the last tap counts as a new one
            val fast = lastStaticClick != 0L && now - lastStaticClick in 0 until interval
            lastStaticClick = now
            return fast
        }
    }
}
