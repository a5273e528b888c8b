/*
 * Builds the conflict dialog in code through a fluent Builder whose setters store a value and
 * return the builder. create lays out a vertical white panel of texts, then buttons, and skips any
 * entry whose text is null or empty. Button listeners receive the dialog and decide whether to
 * dismiss it, because a tap does not close it by itself. The same builder can create further
 * dialogs with the same values.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean

/**
 * The dialog shown when the phone to bind already belongs to another account: the title and
 * description, the account that has the phone (and the current one), two choices and cancel.
 */
class AccountConflictDialog(context: Context) : AccountSdkDialog(context) {

    class Builder(private val context: Context) {
        private var title: String? = null
        private var description: String? = null
        private var firstText: String? = null
        private var secondText: String? = null
        private var cancelText: String? = null
        private var firstListener: ((AccountSdkDialog) -> Unit)? = null
        private var secondListener: ((AccountSdkDialog) -> Unit)? = null
        private var cancelListener: ((AccountSdkDialog) -> Unit)? = null
        /**
         * Chooses which of the first two buttons gets the accent color; false accents the first.
         */
        private var secondHighlight = false
        /**
         * Passed to the dialog's setCancelable, so back-press dismissal follows it.
         */
        private var cancelable = true
        private var user: AccountSdkIsRegisteredBean.UserData? = null
        private var currentUser: AccountSdkIsRegisteredBean.UserData? = null

        fun setTitle(text: String?) = apply { title = text }
        fun setDescription(text: String?) = apply { description = text }
        fun setFirstButtonText(text: String?) = apply { firstText = text }
        fun setSecondButtonText(text: String?) = apply { secondText = text }
        fun setCancelText(text: String?) = apply { cancelText = text }
        fun setFirstButtonListener(listener: (AccountSdkDialog) -> Unit) = apply { firstListener = listener }
        fun setSecondButtonListener(listener: (AccountSdkDialog) -> Unit) = apply { secondListener = listener }
        fun setCancelListener(listener: (AccountSdkDialog) -> Unit) = apply { cancelListener = listener }
        fun setSecondButtonHighlight(highlight: Boolean) = apply { secondHighlight = highlight }
        fun setCancelable(value: Boolean) = apply { cancelable = value }
        fun setUser(data: AccountSdkIsRegisteredBean.UserData?) = apply { user = data }
        fun setCurrentUser(data: AccountSdkIsRegisteredBean.UserData?) = apply { currentUser = data }

        fun create(): AccountConflictDialog {
            val dialog = AccountConflictDialog(context)
            // 16dp in pixels; density 2.5 gives 40px on every side.
            val pad = (16 * context.resources.displayMetrics.density).toInt()
            val root = LinearLayout(context)
            root.orientation = LinearLayout.VERTICAL
            root.setPadding(pad, pad, pad, pad)
            root.setBackgroundColor(0xFFFFFFFF.toInt())
            // Adds a row only for non-empty text, so absent fields leave no gap.
            fun text(value: String?, size: Float) {
                if (value.isNullOrEmpty()) return
                root.addView(TextView(context).apply { text = value; textSize = size; setTextColor(0xFF161617.toInt()) })
            }
            // Row order: title, the conflicting account's name, the description, then the current
            // account's name.
            text(title, 17f)
            text(user?.screen_name, 15f)
            text(description, 13f)
            currentUser?.screen_name?.let { text(it, 13f) }
            fun button(label: String?, highlight: Boolean, listener: ((AccountSdkDialog) -> Unit)?) {
                if (label.isNullOrEmpty()) return
                root.addView(Button(context).apply {
                    text = label
                    if (highlight) setTextColor(0xFF3F66FF.toInt())
                    // The listener gets this dialog, and a null listener makes the button do
                    // nothing.
                    setOnClickListener { listener?.invoke(dialog) }
                })
            }
            // At most one of the first two buttons is accented; the cancel button never is.
            button(firstText, !secondHighlight, firstListener)
            button(secondText, secondHighlight, secondListener)
            button(cancelText, false, cancelListener)
            dialog.setContentView(root)
            dialog.setCancelable(cancelable)
            return dialog
        }
    }
}
