/*
 * Builds a dialog with an image above a text field and, when the user confirms, hands the trimmed
 * text and that image view to the caller's block. The optional callback hears when the dialog is
 * about to show and when it is dismissed in any way.
 */
package account.session

import android.app.AlertDialog
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity

/** The captcha dialog the server's 10114/24001 answers ask for: the user types the code shown and the request is sent again. */
object InputDialogHelper {
    /** Told when the dialog shows and goes, and whether the check after it passed. */
    interface RequestCallback {
        /**
         * Each member has an empty default body, so a caller overrides only what it needs; the
         * code here calls only onDialogShow and onDialogDismiss.
         */
        fun onDialogShow() {}
        fun onDialogDismiss() {}
        fun onSuccess() {}
        fun onFailure() {}
        fun onRequestStart() {}
        fun onRequestFailed() {}
        fun onVerifyCodeRequestSuccess() {}
        fun onVerifyCodeRequestFailure() {}
    }

    @JvmStatic
    fun showCaptchaDialog(
        activity: BaseAccountSdkActivity,
        code: Int,
        message: String?,
        callback: RequestCallback?,
        block: (captcha: String, imageView: ImageView) -> Unit
    ) {
        // The loading dialog is closed first so it does not stay over the captcha dialog.
        activity.dismissLoadingDialog()
        val image = ImageView(activity)
        val input = EditText(activity)
        // The field gets a resource id, so code that holds the layout can find it by
        // R.id.et_captcha.
        input.id = R.id.et_captcha
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(image)
        layout.addView(input)
        // Confirming passes the text with outer spaces trimmed (" ab12 " becomes "ab12"). Cancel
        // only closes the dialog, and every close reaches onDialogDismiss.
        val dialog = AlertDialog.Builder(activity).setTitle(message).setView(layout)
            .setPositiveButton(R.string.accountsdk_sure) { _, _ -> block(input.text.toString().trim(), image) }
            .setNegativeButton(R.string.accountsdk_cancel, null)
            .setOnDismissListener { callback?.onDialogDismiss() }
            .create()
        // This runs just before show; a null callback is skipped.
        callback?.onDialogShow()
        dialog.show()
    }

    /**
     * This is the same call as showCaptchaDialog.
     */
    @JvmStatic
    fun showErrorDialog(activity: BaseAccountSdkActivity, code: Int, message: String?, callback: RequestCallback?, block: (captcha: String, imageView: ImageView) -> Unit) =
        showCaptchaDialog(activity, code, message, callback, block)
}
