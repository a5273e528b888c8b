package com.renvozo.library.mtsubxml

import android.os.Handler
import android.os.Looper
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.MdStateReqData
import vendor.subscription.sdk.internal.data.MdStateResult

/**
 * The subscription windows' entry: opens the half window, the member page, the recharge window,
 * the cart and the redeem dialog, and tells the app what happened through the callbacks.
 */
object MTSubXml {

    /** The redeem dialog's outcome. */
    interface RedeemCodeCallback {
        fun onShowRedeemCodeDialog()
        fun onRedeemPageUseRedeemCodeSuccess()
        fun onRedeemPageUseRedeemCodeFailed(error: ErrorResult)
        fun onMatchingPrefixFailed()
    }

    /** What a subscription window tells the app: its life, the links tapped, sign-in and payment. */
    /** Told when a popup shows and when the user cancels it. */
    interface Callback {
        fun onShow() {}
        fun onCancel() {}
    }

    interface VipWindowCallback {
        fun onWindowCreated() {}
        fun onWindowShown() {}
        fun onShow() {}
        fun onWindowDestroyed() {}
        fun onClose() {}
        fun onUserLoggedIn() {}
        fun onLoginSuccess() {}
        fun onPayButtonClick() {}
        fun onAgreementClick(activity: android.app.Activity) {}
        fun onContactUsClick(activity: android.app.Activity) {}
        fun onPrivacyPolicyClick(activity: android.app.Activity) {}
        fun onServiceTermsClick(activity: android.app.Activity) {}
        fun onMembershipAgreementClick(activity: android.app.Activity) {}
        fun onFaqClick(activity: android.app.Activity) {}
        fun onServiceClick(activity: android.app.Activity) {}
        fun onFriendBuyClick(activity: android.app.Activity) {}
        fun onPayChannelClick() {}
        fun onGidRightTransferSuccess() {}
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Offers [redeemCode] (found on the clipboard) for use: the dialog shows the code; using it sends
     * it to the server, and the answer is shown and passed to [callback].
     */
    @JvmStatic
    fun showRedeemCodeDialog(
        activity: FragmentActivity,
        appId: Long,
        themeId: Int,
        redeemCode: String,
        @DrawableRes successImage: Int,
        @DrawableRes backgroundImage: Int,
        callback: RedeemCodeCallback?
    ) {
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.mtsub_vip__redeem_code_dialog_title)
            .setMessage(redeemCode)
            .setPositiveButton(R.string.mtsub_vip__redeem_code_use) { _, _ ->
                useRedeemCode(activity, appId, redeemCode, successImage, callback)
            }
            .setNegativeButton(R.string.mtsub_vip__redeem_code_cancel, null)
            .show()
        callback?.onShowRedeemCodeDialog()
    }

    private fun useRedeemCode(
        activity: FragmentActivity,
        appId: Long,
        redeemCode: String,
        @DrawableRes successImage: Int,
        callback: RedeemCodeCallback?
    ) {
        MTSub.useRedeemCode(MdStateReqData(appId, redeemCode), object : MTSub.RequestCallback<MdStateResult> {
            override fun onCallback(requestBody: MdStateResult) {
                mainHandler.post {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        AlertDialog.Builder(activity)
                            .setIcon(successImage)
                            .setMessage(R.string.mtsub_vip__redeem_code_success)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    }
                    callback?.onRedeemPageUseRedeemCodeSuccess()
                }
            }

            override fun onFailure(error: ErrorResult) {
                mainHandler.post {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        AlertDialog.Builder(activity)
                            .setTitle(R.string.mtsub_vip__redeem_code_failed)
                            .setMessage(error.message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    }
                    callback?.onRedeemPageUseRedeemCodeFailed(error)
                }
            }
        })
    }
}
