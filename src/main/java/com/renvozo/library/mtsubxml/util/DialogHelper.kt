/*
 * Builds AlertDialogs in the caller's theme for plain messages, the pay tip, a retry offer, a pay
 * error, and pay or recharge success. Each positive button forwards to the caller's
 * OnClickListener, while negative buttons pass null and only close the dialog.
 */
package com.renvozo.library.mtsubxml.util

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import vendor.subscription.sdk.internal.data.ProductListData

/** The half window's message, confirm and pay-result dialogs. */
object DialogHelper {
    /**
     * The one action a dialog reports back, called from its button's click on the main thread.
     */
    interface OnClickListener {
        fun onClick()
    }

    private fun builder(activity: FragmentActivity, themeId: Int): AlertDialog.Builder =
        AlertDialog.Builder(activity, themeId)

    @JvmStatic
    fun showMessageDialog(themeId: Int, activity: FragmentActivity, message: String) {
        // A finishing or destroyed activity can no longer host a window, so the message is dropped
        // instead.
        if (activity.isFinishing || activity.isDestroyed) return
        builder(activity, themeId).setMessage(message)
            .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_ok, null).show()
    }

    /** The product's pay tip; paying goes on only from its button. */
    @JvmStatic
    fun showPayConfirmDialog(
        themeId: Int, activity: FragmentActivity, title: String, content: String, buttonText: String,
        listener: OnClickListener
    ) {
        // Cancel or back closes the tip without calling the listener, so payment goes on only
        // through the positive button.
        builder(activity, themeId).setTitle(title).setMessage(content)
            .setPositiveButton(buttonText) { _, _ -> listener.onClick() }
            .setNegativeButton(R.string.mtsub_vip__redeem_code_cancel, null).show()
    }

    @JvmStatic
    fun showRetryPayDialog(
        activity: FragmentActivity, themeId: Int, product: ProductListData.ListData,
        callback: MTSubXml.VipWindowCallback?, listener: OnClickListener
    ) {
        // Only the retry button calls the listener; cancel closes the dialog silently.
        builder(activity, themeId).setMessage(R.string.mtsub_vip__dialog_vip_sub_payment_failed_retry)
            .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_retry) { _, _ -> listener.onClick() }
            .setNegativeButton(R.string.mtsub_vip__redeem_code_cancel, null).show()
    }

    @JvmStatic
    fun showPayErrorDialog(activity: FragmentActivity, themeId: Int, listener: OnClickListener) {
        builder(activity, themeId).setMessage(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel)
            .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_ok) { _, _ -> listener.onClick() }.show()
    }

    @JvmStatic
    fun showPaySucceedDialog(
        activity: FragmentActivity, themeId: Int, callback: MTSubXml.VipWindowCallback?,
        product: ProductListData.ListData, okCountDown: Int, backgroundImage: Int, listener: OnClickListener
    ) {
        // Not cancelable, so back cannot close it; OK is the only way out, and it always reaches
        // the listener.
        builder(activity, themeId).setMessage(R.string.mtsub_vip__dialog_vip_sub_payment_success_confirm)
            .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_ok) { _, _ -> listener.onClick() }
            .setCancelable(false).show()
    }

    /**
     * Shows the same dialog as showPaySucceedDialog, with okCountDown moved before the callback in
     * the parameter list.
     */
    @JvmStatic
    fun showPaySucceedDialogV2(
        activity: FragmentActivity, themeId: Int, okCountDown: Int, callback: MTSubXml.VipWindowCallback?,
        product: ProductListData.ListData, backgroundImage: Int, listener: OnClickListener
    ) = showPaySucceedDialog(activity, themeId, callback, product, okCountDown, backgroundImage, listener)

    /** A bean (meidou) recharge went through: [message] with an OK button. */
    @JvmStatic
    fun showRechargeSucceed(
        activity: FragmentActivity, themeId: Int, okCountDown: Int, backgroundImage: Int, mdBackgroundImage: Int,
        message: String, listener: OnClickListener
    ) {
        // Also not cancelable, so the listener runs only from OK.
        builder(activity, themeId).setMessage(message)
            .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_ok) { _, _ -> listener.onClick() }
            .setCancelable(false).show()
    }
}
