/*
 * A dialog that shows only a spinning ProgressBar. Its Builder stores the two cancel flags, both
 * true by default, and applies them to each new dialog in create.
 */
package core.shared.lib.account.widget

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** The account library's plain progress dialog. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
    }

    class Builder(private val context: Context) {
        private var cancelable = true
        private var cancelOutside = true

        /**
         * Returns the builder, so the calls can be chained.
         */
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { this.cancelOutside = cancel }

        /**
         * Each call makes a new dialog, so one builder can be reused.
         */
        fun create(): LoadingDialog = LoadingDialog(context).also {
            it.setCancelable(cancelable)
            it.setCanceledOnTouchOutside(cancelOutside)
        }
    }
}
