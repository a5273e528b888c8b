package com.renvozo.library.mtsubxml

import android.os.Handler
import android.os.Looper
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import android.app.Activity
import android.content.Intent
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.VipSubStateCallback
import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment
import com.renvozo.library.mtsubxml.ui.VipSubDialogPresenter
import com.renvozo.library.mtsubxml.ui.VipSubMDContainerActivity
import com.renvozo.library.mtsubxml.ui.VipSubMDDialogFragment
import com.renvozo.library.mtsubxml.vipsub.VipSubPresenter
import vendor.library.subscribe.support.util.ServeConfigHelper
import com.renvozo.library.mtsubxml.ui.VipSubMemberActivity
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import com.renvozo.library.mtsub.core.config.LocaleHelper
import vendor.subscription.sdk.internal.data.AccountStatusReqData
import vendor.subscription.sdk.internal.data.AccountStatusResult
import vendor.library.subscribe.ui.callback.SubRequestCallback
import vendor.library.subscribe.ui.widget.VipToast
import vendor.library.subscribe.ui.widget.VipLoadingHelper
import com.renvozo.library.mtsubxml.ui.MDSCartDialogFragment
import com.renvozo.library.mtsubxml.ui.OpenMDShoppingCartCallback
import sdk.sub.core.ui.callback.ShoppingCartCallback
import vendor.subscription.sdk.internal.data.MaterialReqData
import vendor.subscription.sdk.internal.data.ProductsGroupData
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.ProductListData
import vendor.subscription.sdk.internal.data.PayResultData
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
        fun onLoginSuccess(product: ProductListData.ListData?) {}
        fun onPaymentSubmitClick(product: ProductListData.ListData) {}
        fun onVipAgreementClick(activity: android.app.Activity, protocolType: Int) {}
        fun onContactUsClick(activity: android.app.Activity) {}
        fun onPrivacyPolicyClick(activity: android.app.Activity) {}
        fun onServiceTermsClick(activity: android.app.Activity) {}
        fun onMembershipAgreementClick(activity: android.app.Activity) {}
        fun onFaqClick(activity: android.app.Activity) {}
        fun onServiceClick(activity: android.app.Activity) {}
        fun onFriendBuyClick(activity: android.app.Activity, pointArgs: MTSubWindowConfigForServe.PointArgs) {}
        fun onPayChannelClick(product: ProductListData.ListData) {}
        fun onGidRightTransferSuccess() {}
        fun onPayResult(result: PayResultData, product: ProductListData.ListData) {}
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Opens the subscription half window of [config]'s entrance: its product groups are loaded
     * first; when they can't be, the network message shows and the window stays closed (the
     * callback hears it as destroyed).
     */
    @JvmStatic
    fun openVipSubWindow(
        activity: FragmentActivity, config: MTSubWindowConfigForServe, stateCallback: VipSubStateCallback? = null
    ) {
        if (!AccountsBaseUtil.isLogin()) {
            openHalfWindow(activity, config, stateCallback)
            return
        }
        // a signed-in VIP gets the member page; everyone else the half window to buy in
        val version = if (LocaleHelper.isOverseasRelease) "2" else "1"
        MTSub.getVipInfoByEntrance(
            AccountStatusReqData(config.appId.toString(), version, AccountsBaseUtil.getUid(), config.entranceBizCode),
            object : MTSub.RequestCallback<AccountStatusResult> {
                override fun onCallback(requestBody: AccountStatusResult) {
                    mainHandler.post {
                        if (activity.isFinishing || activity.isDestroyed) return@post
                        if (requestBody.vipInfo?.isVip == true) {
                            VipSubMemberActivity.start(activity, config, requestBody)
                        } else {
                            openHalfWindow(activity, config, stateCallback)
                        }
                    }
                }

                override fun onFailure(error: ErrorResult) {
                    mainHandler.post { openHalfWindow(activity, config, stateCallback) }
                }
            })
    }

    private fun openHalfWindow(
        activity: FragmentActivity, config: MTSubWindowConfigForServe, stateCallback: VipSubStateCallback?
    ) {
        VipSubApiHelper.getEntranceProductsGroup(config.appId, config.entranceBizCode, config.vipGroupId, false,
            object : SubRequestCallback<ProductsGroupData> {
                override fun onSubRequestSuccess(request: ProductsGroupData) {
                    if (activity.isFinishing || activity.isDestroyed) return
                    VipSubDialogPresenter.putProductsGroup(config.entranceBizCode, request)
                    VipSubDialogFragment(activity, config, stateCallback)
                        .show(activity.supportFragmentManager, "VipSubDialogFragment")
                }

                override fun onSubRequestFailed(error: ErrorResult) {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        VipToast.show(config.themePathInt, R.string.mtsub_vip__vip_sub_network_error, activity)
                    }
                    config.vipWindowCallback?.onWindowDestroyed()
                }
            })
    }

    /**
     * Opens the two-tab window of [scene] on its bean (meidou) tab: the entrance's VIP groups and
     * bean products are loaded first; when they can't be, the network message shows and the window
     * stays closed. The window's settings are kept so that [openRenewWindow] can open it again.
     */
    @JvmStatic
    fun openBalanceWindow(activity: FragmentActivity, scene: String, appId: Long, isDarkModel: Boolean) {
        val config = ServeConfigHelper.getServeConfig(scene, appId.toString(), null, null, "1") ?: return
        config.isDarkModel = isDarkModel
        VipSubApiHelper.getEntranceProductsGroup(config.appId, config.entranceBizCode, config.vipGroupId, false,
            object : SubRequestCallback<ProductsGroupData> {
                override fun onSubRequestSuccess(request: ProductsGroupData) {
                    VipSubPresenter.requestMeidouEntrance(config.appId, config.entranceBizCode) { meidou ->
                        mainHandler.post {
                            if (activity.isFinishing || activity.isDestroyed) return@post
                            if (meidou == null || request.groups.isNullOrEmpty()) {
                                VipToast.show(config.themePathInt, R.string.mtsub_vip__vip_sub_network_error, activity)
                                return@post
                            }
                            VipSubPresenter.putProducts(config.entranceBizCode, request, meidou)
                            VipSubMDContainerActivity.pendingConfigs = linkedSetOf(config)
                            VipSubMDDialogFragment(activity, config, null, 2)
                                .show(activity.supportFragmentManager, "VipSubMDDialogFragment")
                        }
                    }
                }

                override fun onSubRequestFailed(error: ErrorResult) {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        VipToast.show(config.themePathInt, R.string.mtsub_vip__vip_sub_network_error, activity)
                    }
                }
            })
    }

    /**
     * Opens the last two-tab window again, in [themeId], in a host activity of its own; with none
     * kept there is nothing to open.
     */
    @JvmStatic
    fun openRenewWindow(activity: Activity, themeId: Int) {
        if (VipSubMDContainerActivity.pendingConfigs.isNullOrEmpty()) return
        VipSubMDContainerActivity.pendingIds = linkedSetOf(themeId)
        activity.startActivity(Intent(activity, VipSubMDContainerActivity::class.java))
    }

    /**
     * Opens the two-tab window of [scene] on its bean tab so the user can top up coins (the cart
     * does when the balance is short); [source] and [type] tell where it was opened from.
     */
    @JvmStatic
    fun openRechargeWindow(activity: FragmentActivity, appId: Long, scene: String, source: Int, type: Int) {
        openBalanceWindow(activity, scene, appId, false)
    }

    /**
     * Opens the material cart of [scene] for the materials of [request]: at once when signed in,
     * else after the sign-in the login pages end with. The cart shows once its materials and the
     * user's balance are loaded.
     */
    @JvmStatic
    fun openMDShoppingCart(
        activity: FragmentActivity, scene: String, appId: Long, request: MaterialReqData,
        callback: ShoppingCartCallback?
    ) {
        val config = ServeConfigHelper.getServeConfig(scene, appId.toString(), null, null, "1") ?: return
        val open = OpenMDShoppingCartCallback()
        open.activity = activity
        open.config = config
        open.fragment = MDSCartDialogFragment()
        open.request = request
        open.callback = callback
        open.source = scene
        if (AccountsBaseUtil.isLogin()) {
            VipLoadingHelper.show(activity, config.themePathInt)
            open.fragment.openDialog(activity, config.appId, scene, config.themePathInt, request, callback)
        } else {
            AccountsBaseUtil.login(activity, open)
        }
    }

    /** The account's VIP state of [vipGroupId], as a message (the account's rights may be held). */
    @JvmStatic
    fun openAccountErrorWindow(activity: FragmentActivity, themeId: Int, appId: Long, vipGroupId: String) {
        VipSubDialogFragment.requestVipGroupInfo(activity, themeId, appId, vipGroupId)
    }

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
        AlertDialog.Builder(activity, themeId)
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
