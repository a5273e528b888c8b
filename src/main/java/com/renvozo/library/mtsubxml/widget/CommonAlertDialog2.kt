/*
 * Collects alert settings in a fluent builder, where each setter returns the builder, then show()
 * turns them into an AlertDialog, shows it and returns it. Zero means "not set" for every resource
 * id and for the theme. Buttons whose text is unset are left off, and an unset theme falls back to
 * the activity's default.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.DialogInterface
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/** The cart's alert: a message with one or two buttons, in the window's theme. */
object CommonAlertDialog2 {
    class Builder(private val activity: Activity) {
        private var cancelable = true
        private var canceledOnTouchOutside = true
        @StringRes private var message = 0
        @DrawableRes private var backgroundRes = 0
        @StringRes private var positiveText = 0
        private var positive: DialogInterface.OnClickListener? = null
        @StringRes private var negativeText = 0
        private var negative: DialogInterface.OnClickListener? = null
        private var themeId = 0

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }
        fun setMessage(@StringRes message: Int) = apply { this.message = message }
        fun setBackgroundRes(@DrawableRes res: Int) = apply { backgroundRes = res }
        fun setPositiveButton(@StringRes text: Int, listener: DialogInterface.OnClickListener) =
            apply { positiveText = text; positive = listener }
        fun setNegativeButton(@StringRes text: Int, listener: DialogInterface.OnClickListener) =
            apply { negativeText = text; negative = listener }
        fun setTheme(themeId: Int) = apply { this.themeId = themeId }

        fun show(): AlertDialog {
            val builder = if (themeId != 0) AlertDialog.Builder(activity, themeId) else AlertDialog.Builder(activity)
            builder.setCancelable(cancelable).setMessage(message)
            // Each button is added only with a non-zero text, so a listener is never shown without
            // its label.
            if (positiveText != 0) builder.setPositiveButton(positiveText, positive)
            if (negativeText != 0) builder.setNegativeButton(negativeText, negative)
            val dialog = builder.create()
            // Touch-outside canceling belongs to the dialog, not the builder, so it is applied to
            // the dialog that create() returns.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            // The background is swapped on the created dialog's window, so this must follow
            // create(); an id of 0 keeps the theme's background.
            if (backgroundRes != 0) dialog.window?.setBackgroundDrawableResource(backgroundRes)
            dialog.show()
            return dialog
        }
    }
}
