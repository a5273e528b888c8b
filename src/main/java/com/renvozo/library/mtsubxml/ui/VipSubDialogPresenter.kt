/*
 * Backs the subscription half window. The opener stores an entrance's product groups in a
 * process-wide map, and each presenter built later turns the entry for its entrance code into tabs
 * and a first product list. The fragment reads that state through the getters, hands over its
 * product adapter, and calls the load and request methods. Their VipSubApiHelper callbacks push
 * contract, banner, VIP info and new products back into the fragment or adapter. Paying uses the
 * adapter's selected product and sends each kind of failure to a toast or a dialog, and release
 * must run when the window goes.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.core.log.Analytics
import com.renvozo.library.mtsub.core.log.DebugLog
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.VipSubStateCallback
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.data.VipInfoCache
import com.renvozo.library.mtsubxml.ui.product.VipSubProductAdapter
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import com.renvozo.library.mtsubxml.util.DimenUtils
import vendor.library.subscribe.ui.callback.SubRequestCallback
import vendor.subscription.sdk.internal.data.PayResultData
import vendor.library.subscribe.ui.callback.error.isCommonFailed
import vendor.library.subscribe.ui.callback.error.isRebuyFailed
import vendor.library.subscribe.ui.callback.error.isUnlogin
import vendor.library.subscribe.ui.widget.VipLoadingHelper
import vendor.library.subscribe.ui.widget.VipToast
import vendor.subscription.sdk.internal.data.AccountStatusResult
import vendor.subscription.sdk.internal.data.BannerItem
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.PayDetailResult
import vendor.subscription.sdk.internal.data.ProductListData
import vendor.subscription.sdk.internal.data.ProductsGroupData
import vendor.subscription.sdk.internal.data.ValidContractResult
import java.util.concurrent.ConcurrentHashMap

/**
 * The half window's data and actions: the entrance's product groups (loaded before the window
 * opens), the VIP info of the account row, the contract, banners, paying and the footer's pages.
 */
class VipSubDialogPresenter(
    private val activity: FragmentActivity,
    private val fragment: VipSubDialogFragment,
    private val config: MTSubWindowConfigForServe,
    private val callback: MTSubXml.VipWindowCallback?,
    private val stateCallback: VipSubStateCallback?
) {
    /** One product group as a tab: [selected] 1 is the tab shown first. */
    class ProductTab(val title: String, val selected: Int, val rechargeType: Int, val products: List<ProductListData.ListData>)

    /**
     * buildTabs sets styleType and payChannelShowType to 0; only tabs carries loaded data.
     */
    class ProductTabs(val styleType: Int, val payChannelShowType: Int, val tabs: List<ProductTab>)

    companion object {
        private const val TAG = "VipSubDialogPresenter"
        /**
         * Shared by every presenter in the process and keyed by entrance biz code; nothing here
         * removes an entry, and a later put for the same code replaces it.
         */
        private val productGroups = ConcurrentHashMap<String, ProductsGroupData>()

        /** The product groups of [entranceBizCode], as the window's opener loaded them. */
        fun putProductsGroup(entranceBizCode: String, data: ProductsGroupData) {
            productGroups[entranceBizCode] = data
        }

        /**
         * Null data or no groups gives an empty tab list. Otherwise the groups keep their order,
         * the first gets selected 1 and the rest 0, so three groups give 1, 0, 0; recharge type is
         * always 0.
         */
        private fun buildTabs(data: ProductsGroupData?): ProductTabs {
            val groups = data?.groups.orEmpty()
            val tabs = groups.mapIndexed { i, group ->
                ProductTab(group.title, if (i == 0) 1 else 0, 0, group.products)
            }
            return ProductTabs(0, 0, tabs)
        }
    }

    private var themeArgumentSet = false
    /**
     * Read once at construction, so the opener has to call putProductsGroup for this entrance
     * before the presenter is made; without an entry, both the tabs and the first product list are
     * empty.
     */
    private var productTabs = buildTabs(productGroups[config.entranceBizCode])
    /**
     * buildTabs marks only index 0 as selected, so this is the first group's products.
     */
    private var productListData = ProductListData(productTabs.tabs.firstOrNull { it.selected == 1 }?.products ?: emptyList())
    private var productAdapter: VipSubProductAdapter? = null

    fun isThemeArgumentSet(): Boolean = themeArgumentSet

    fun setThemeArgumentSet(set: Boolean) {
        themeArgumentSet = set
    }

    fun getProductTabs(): ProductTabs = productTabs

    /** The theme comes back from the saved state or the arguments ("key_theme"). */
    fun restoreState(bundle: Bundle?) {
        // A null bundle or a missing key gives 0, which leaves the config's theme as it was; any
        // other value overwrites themePathInt.
        val theme = bundle?.getInt("key_theme", 0) ?: 0
        if (theme != 0) config.themePathInt = theme
    }

    fun getProductAdapter(): VipSubProductAdapter? = productAdapter

    fun setProductAdapter(adapter: VipSubProductAdapter) {
        productAdapter = adapter
    }

    fun getProductListData(): ProductListData = productListData

    fun setProductListData(data: ProductListData) {
        // The adapter only hears about new data once setProductAdapter has run; before that the
        // list is just stored, so an adapter should be built from getProductListData.
        productListData = data
        productAdapter?.updateProducts(data)
    }

    fun getWindowBackground(view: View): Drawable = ColorDrawable(Color.TRANSPARENT)

    /** The header image: the config's image resource, as its id in text ("" when none). */
    fun getBannerImage(): String = if (config.headBackgroundImage != 0) config.headBackgroundImage.toString() else ""

    /** The header spans the card's width at half its height. */
    fun getBannerLayoutParams(activity: FragmentActivity): ViewGroup.LayoutParams {
        // The height is half the display width in pixels, for example 540 on a 1080 px wide
        // screen. MATCH_CONSTRAINT with start and end tied to the parent stretches the width
        // across it.
        val width = activity.resources.displayMetrics.widthPixels
        return ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, width / 2).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    fun getBannerCornerRadius(view: View): Float = DimenUtils.dpToPxFloat(16)

    /** The valid renewal contract of the account. */
    fun loadData() {
        // Without a VIP group id no request is sent, and the fragment's contract state is left as
        // it was.
        if (config.vipGroupId.isEmpty()) return
        VipSubApiHelper.getUserContract(config.appId, config.vipGroupId, AccountsBaseUtil.getUid(),
            object : SubRequestCallback<ValidContractResult> {
                override fun onSubRequestSuccess(request: ValidContractResult) {
                    // Only a success reaches the fragment; a failed request changes nothing on
                    // screen.
                    fragment.onValidContractChanged(request)
                }
            })
    }

    fun loadBanner() {
        VipSubApiHelper.getVipSubBanner(config.entranceBizCode, 1, object : SubRequestCallback<List<BannerItem>> {
            override fun onSubRequestSuccess(request: List<BannerItem>) {
                // When getBannerView returns null, the loaded banners are dropped.
                fragment.getBannerView()?.refreshBanner(request, 1)
            }
        })
    }

    fun refreshOnResume() {
        // The fragment refreshes its user row at once with what it already has; the new VIP info
        // arrives later through requestVipInfo's callback.
        requestVipInfo(true)
        fragment.updateUserInfo()
    }

    fun requestVipInfo(force: Boolean) {
        VipSubApiHelper.getVipInfo(config.appId, config.vipGroupId, object : SubRequestCallback<AccountStatusResult> {
            override fun onSubRequestSuccess(request: AccountStatusResult) {
                // The cache is written before the liveness check, so it is updated even when the
                // fragment has already gone.
                VipInfoCache.saveVipInfo(request)
                // The fragment is updated only while it is added and not detached; otherwise the
                // result stays in the cache alone.
                if (FragmentUtilsCheck.alive(fragment)) fragment.updateUserInfo(request)
            }
        }, config.entranceBizCode)
    }

    /** The entrance's products again (a countdown ran out, a sign-in changed them). */
    fun requestProductList() {
        VipSubApiHelper.getEntranceProductsGroup(config.appId, config.entranceBizCode, config.vipGroupId, false,
            object : SubRequestCallback<ProductsGroupData> {
                override fun onSubRequestSuccess(request: ProductsGroupData) {
                    // The groups go into the shared map first, so a presenter created later for
                    // this entrance starts from the fresh data.
                    putProductsGroup(config.entranceBizCode, request)
                    productTabs = buildTabs(request)
                    // Index 0 is the tab buildTabs marks as selected, and setProductListData
                    // forwards the list to the adapter when one is set.
                    setProductListData(ProductListData(productTabs.tabs.firstOrNull()?.products ?: emptyList()))
                }
            })
    }

    fun selectProduct(product: ProductListData.ListData, position: Int) {
        DebugLog.d(TAG, "selectProduct ${product.productId} at $position")
    }

    fun exposeProduct(product: ProductListData.ListData, position: Int) {
        // The position is sent as text, for example "2", together with the product id and the
        // config's custom params.
        Analytics.onEvent("vip_halfwindow_price_exp", mapOf("product_id" to product.productId, "position" to "$position"),
            customParams = config.pointArgs.customParams)
    }

    fun needShowProtocol(product: ProductListData.ListData): Boolean = product.agreementInfo.protocolText.isNotEmpty()

    fun updateProtocolText(product: ProductListData.ListData, textView: TextView?) {
        textView?.text = product.agreementInfo.protocolText
    }

    /** Opens a link of the VIP info row. */
    fun openVipInfoLink(scheme: String) {
        try {
            // When no app can open the scheme, startActivity throws ActivityNotFoundException; it
            // is caught and logged, so the tap just does nothing.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scheme)))
        } catch (e: Exception) {
            DebugLog.e(TAG, e, "openVipInfoLink")
        }
    }

    fun getOwnPayPlatform(payChannel: ProductListData.PayChannelInfo?): MTSubConstants.OwnPayPlatform? =
        when (payChannel?.payChannel) {
            "alipay" -> MTSubConstants.OwnPayPlatform.ALI
            "weixin" -> MTSubConstants.OwnPayPlatform.WECHAT
            else -> null
        }

    fun onSubmitClick(product: ProductListData.ListData) {
        Analytics.onEvent("vip_halfwindow_pay_click", mapOf("product_id" to product.productId),
            customParams = config.pointArgs.customParams)
    }

    /**
     * Buys the selected product for [bindId]; only a server status of 1 is paid (the helper turns
     * any other into an error), which shows the success dialog.
     */
    fun pay(bindId: String, platform: MTSubConstants.OwnPayPlatform?, isSwitch: Boolean) {
        // With no adapter yet, or no selected product, the method returns before any request or
        // loading dialog.
        val product = productAdapter?.getSelectedProduct() ?: return
        VipSubApiHelper.createSubProductOrder(activity, product, bindId,
            ConcurrentHashMap(config.pointArgs.transferData),
            object : SubRequestCallback<PayDetailResult> {
                override fun onSubRequestStart() {
                    VipLoadingHelper.show(activity, config.themePathInt)
                }

                override fun onSubRequestComplete() {
                    VipLoadingHelper.dismiss()
                }

                override fun onSubRequestSuccess(request: PayDetailResult) {
                    // The result goes to the config's window callback, not to the callback given
                    // to the constructor.
                    config.vipWindowCallback?.onPayResult(PayResultData(true, false), product)
                    // The VIP info is asked for again, so the account row can show the new status
                    // behind the success dialog.
                    requestVipInfo(true)
                    fragment.showPaySucceedDialog(product)
                }

                override fun onSubRequestFailed(error: ErrorResult) {
                    DebugLog.d(TAG, "pay failed $error")
                    config.vipWindowCallback?.onPayResult(PayResultData(false, false, error), product)
                    // The first matching branch wins. Not signed in, common failure and rebuy
                    // failure each get a toast, and code "30010" offers a retry. Anything else
                    // opens the error dialog with the code as a number: "20001" gives 20001, and a
                    // non-numeric code gives 0.
                    when {
                        isUnlogin(error) -> VipToast.show(config.themePathInt,
                            R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin, activity)
                        isCommonFailed(error) -> VipToast.show(config.themePathInt,
                            R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed, activity)
                        isRebuyFailed(error) -> VipToast.show(config.themePathInt,
                            R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail, activity)
                        error.error_code == "30010" -> fragment.showRetryPayDialog(product)
                        else -> fragment.showPayErrorDialog(error.error_code.toIntOrNull() ?: 0)
                    }
                }
            }, config.appId, 0, platform, config.pointArgs.customParams)
    }

    /** The redeem code page (the caller has signed in). */
    fun openRedeemCode() {
        // open keeps the config's window callback in a static field, which the redeem page clears
        // only when it finishes.
        VipSubRedeemCodeActivity.open(
            activity, config.appId, config.themePathInt, config.useRedeemCodeSuccessImage,
            config.vipWindowCallback, config.activityId
        )
    }

    /** After a payment left the app: the loading goes and the VIP info is asked again. */
    fun queryPayResult() {
        // The loading dialog is dismissed first so it does not stay up while the new VIP info
        // loads.
        VipLoadingHelper.dismiss()
        requestVipInfo(true)
    }

    /** Moves the rights bought on this device's Google account to the signed-in account. */
    fun restorePurchase() {
        // Success re-requests the VIP info; every error, whatever its code, shows the common
        // failure toast.
        VipSubApiHelper.onHalfWindowResumeClick(activity, config, object : VipSubApiHelper.VipSubApiCallback {
            override fun onSuccess() {
                requestVipInfo(true)
            }

            override fun onError(error: ErrorResult) {
                VipToast.show(config.themePathInt, R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed, activity)
            }
        })
    }

    /** The store's subscriptions page, where renewal is managed. */
    fun getRenewalManagementIntent(v: View): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=" + activity.packageName))

    fun release() {
        // Stops the product countdown and any loading dialog still open; call it when the window
        // is torn down so neither outlives it.
        productAdapter?.releaseCountdown()
        VipLoadingHelper.dismiss()
    }

    private object FragmentUtilsCheck {
        fun alive(f: VipSubDialogFragment): Boolean = f.isAdded && !f.isDetached
    }
}
