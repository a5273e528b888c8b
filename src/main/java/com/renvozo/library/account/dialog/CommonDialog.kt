/*
 * Wraps a platform AlertDialog and builds it from a chainable builder whose setters, many of them
 * aliases, only record text and flags. create() copies them into an AlertDialog.Builder, routes
 * each button to a fixed run of listener methods and sets outside-touch cancelling on the result;
 * the wrapper then forwards show, dismiss and state queries to that dialog.
 */
package com.renvozo.library.account.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity

/** The account pages' confirm dialog: title, content, up to three buttons, and a listener. */
class CommonDialog private constructor(private val dialog: AlertDialog) {
    fun show() = dialog.show()
    fun dismiss() = dialog.dismiss()
    val isShowing: Boolean get() = dialog.isShowing
    fun asDialog(): Dialog = dialog
    /**
     * Replaces the dismiss listener create() installed, so after this call
     * DialogListener.onDismiss is no longer run on dismissal.
     */
    fun setOnDismissListener(listener: () -> Unit) = dialog.setOnDismissListener { listener() }

    /** What the buttons report: confirm (positive, sure, back), cancel (negative, hold), neutral. */
    interface DialogListener {
        /**
         * Each method has an empty body, so a listener overrides only what it needs; one button
         * calls several in order, and overriding two of them runs both.
         */
        fun onConfirmClick() {}
        fun onSure() {}
        fun onCancel() {}
        fun onClose() {}
        fun onSureClick() {}
        fun onPositiveClick() {}
        fun onConfirmBack() {}
        fun onCancelClick() {}
        fun onNegativeClick() {}
        fun onHoldBack() {}
        fun onNeutral() {}
        fun onNeutralClick() {}
        fun onCloseClick() {}
        fun onDismiss() {}
    }

    open class CommonDialogBuilder @JvmOverloads constructor(context: Context?, private val gravity: AccountSdkDialogContentGravity? = null) {
        /**
         * A null context fails here with IllegalArgumentException, at construction rather than at
         * create().
         */
        private val context: Context = requireNotNull(context)
        private var title: String? = null
        private var content: String? = null
        private var cancelText: String? = null
        private var confirmText: String? = null
        private var neutralText: String? = null
        private var cancelable = true
        private var cancelVisible = true
        private var listener: DialogListener? = null
        var canceledOnTouchOutside = true
        var outsideCancelable: Boolean
            get() = canceledOnTouchOutside
            set(value) { canceledOnTouchOutside = value }

        fun setTitle(text: String?) = apply { title = text }
        fun setContent(text: String?) = apply { content = text }
        /**
         * Aliases write the same field and the last call wins: setContent("a") then
         * setMessage("b") leaves content "b".
         */
        fun setMessage(text: String?) = apply { content = text }
        fun setCancelText(text: String?) = apply { cancelText = text }
        fun setNegativeButton(text: String?) = apply { cancelText = text }
        fun setConfirmText(text: String?) = apply { confirmText = text }
        fun setSureText(text: String?) = apply { confirmText = text }
        fun setPositiveButton(text: String?) = apply { confirmText = text }
        fun setNeutralButton(text: String?) = apply { neutralText = text }
        fun setCancelable(value: Boolean) = apply { cancelable = value }
        fun setCanceledOnTouchOutside(value: Boolean) = apply { canceledOnTouchOutside = value }
        fun setCancelVisible(value: Boolean) = apply { cancelVisible = value }
        fun setShowCancelButton(value: Boolean) = setCancelVisible(value)
        fun setShowCancel(value: Boolean) = setCancelVisible(value)
        fun setShowTitle(value: Boolean) = apply { if (!value) title = null }

        /** The dialogs close by their buttons (no close icon). */
        fun setShowCloseButton(value: Boolean) = this
        fun setListener(value: DialogListener?) = apply { listener = value }
        fun setDialogListener(value: DialogListener?) = apply { listener = value }

        /** The dialogs keep the platform's style. */
        fun applyDialogStyle() = this

        fun create(): CommonDialog {
            // The listener is read once here, so a setListener on the builder after create() does
            // not reach dialogs already built.
            val l = listener
            val b = AlertDialog.Builder(context).setTitle(title).setMessage(content).setCancelable(cancelable)
                .setPositiveButton(confirmText ?: context.getString(android.R.string.ok)) { _, _ ->
                    l?.onConfirmClick(); l?.onSureClick(); l?.onSure(); l?.onPositiveClick(); l?.onConfirmBack()
                }
            // With cancelVisible false no negative button is added at all; a null cancelText falls
            // back to the platform's cancel label.
            if (cancelVisible) b.setNegativeButton(cancelText ?: context.getString(android.R.string.cancel)) { _, _ ->
                l?.onCancelClick(); l?.onNegativeClick(); l?.onCancel(); l?.onHoldBack()
            }
            if (neutralText != null) b.setNeutralButton(neutralText) { _, _ -> l?.onNeutral(); l?.onNeutralClick() }
            // AlertDialog buttons dismiss the dialog after their click handler, so tapping confirm
            // runs onConfirmClick, onSureClick, onSure, onPositiveClick, onConfirmBack, then
            // onDismiss.
            b.setOnDismissListener { l?.onDismiss() }
            // Set after setCancelable: on the platform Dialog, setCanceledOnTouchOutside(true)
            // also makes it cancelable, so setCancelable(false) stops the back key only when
            // outside touches are turned off too.
            return CommonDialog(b.create().also { it.setCanceledOnTouchOutside(canceledOnTouchOutside) })
        }

        fun build(): CommonDialog = create()
    }

    class Builder @JvmOverloads constructor(context: Context?, gravity: AccountSdkDialogContentGravity? = null) :
        CommonDialogBuilder(context, gravity)
}
