package com.renvozo.library.mtsubxml.vipsub

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.AgencyResult
import com.renvozo.library.mtsub.core.MTSubLogic
import com.renvozo.library.mtsub.core.gson.GsonUtils
import com.renvozo.library.mtsub.core.log.Analytics
import com.renvozo.library.mtsub.core.log.DebugLog
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.VipSubStateCallback
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.data.VipInfoCache
import com.renvozo.library.mtsubxml.ui.VipSubMDDialogFragment
import com.renvozo.library.mtsubxml.ui.VipSubRedeemCodeActivity
import com.renvozo.library.mtsubxml.ui.product.VipSubProductAdapter
import com.renvozo.library.mtsubxml.util.FragmentUtils
import vendor.library.subscribe.ui.callback.SubRequestCallback
import vendor.library.subscribe.ui.widget.VipLoadingHelper
import vendor.subscription.sdk.internal.data.AccountStatusResult
import vendor.subscription.sdk.internal.data.BannerItem
import vendor.subscription.sdk.internal.data.CommonRequestData
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.PayDetailResult
import vendor.subscription.sdk.internal.data.ProductListData
import vendor.subscription.sdk.internal.data.ProductsGroupData
import java.util.concurrent.ConcurrentHashMap

/**
 * The two-tab window's data and actions: the entrance's VIP product groups and its bean (meidou)
 * products with the tabs (both loaded before the window opens), the account's VIP info, banners,
 * paying and the footer's pages.
 */
class VipSubPresenter(
    private val activity: FragmentActivity,
    private val fragment: VipSubMDDialogFragment,
    private val config: MTSubWindowConfigForServe,
    private val callback: MTSubXml.VipWindowCallback?,
    private val listener: VipSubStateCallback?
) {
    class Tab(@SerializedName("title") private val title: String = "", @SerializedName("type") private val type: Int = 0) {
        fun title(): String = title
        fun type(): Int = type
    }

    class TabInfo(private val tabs: List<Tab>) {
        fun tabs(): List<Tab> = tabs
    }

    /** The bean (meidou) products of an entrance, with the window's two tabs. */
    class MeidouEntrance(
        @SerializedName("tabs") val tabs: List<Tab> = emptyList(),
        @SerializedName("default_tab_type") val defaultTabType: Int = 1,
        @SerializedName("products") val products: List<ProductListData.ListData> = emptyList()
    )

    private class MeidouAnswer(@SerializedName("data") val data: MeidouEntrance? = null)

    companion object {
        private const val TAG = "VipSubPresenter"
        const val MEIDOU_PRODUCTS_PATH = "/v1/meidou/entrance/products_by_biz_code.json"
        private val productGroups = ConcurrentHashMap<String, ProductsGroupData>()
        private val meidouEntrances = ConcurrentHashMap<String, MeidouEntrance>()

        fun putProducts(entranceBizCode: String, groups: ProductsGroupData, meidou: MeidouEntrance) {
            productGroups[entranceBizCode] = groups
            meidouEntrances[entranceBizCode] = meidou
        }

        /** The entrance's bean products and tabs; null when the server gave none. */
        fun requestMeidouEntrance(appId: Long, entranceBizCode: String, result: (MeidouEntrance?) -> Unit) {
            val params = hashMapOf("app_id" to appId.toString(), "entrance_biz_code" to entranceBizCode)
            MTSubLogic.sendCommonRequest(CommonRequestData(MEIDOU_PRODUCTS_PATH, "GET", params),
                object : MTSub.CommonCallback {
                    override fun onResult(result: AgencyResult) {
                        val answer = result.data?.takeIf { it != "" }?.let {
                            GsonUtils.safeParse(GsonUtils.getGson().toJson(it), MeidouAnswer::class.java)
                        }
                        result(answer?.data?.takeIf { it.tabs.size >= 2 })
                    }
                })
        }
    }

    private var themeArgs = false
    private var productAdapter: VipSubProductAdapter? = null
    private var selectedProduct: ProductListData.ListData? = null
    private var vipBanners: List<BannerItem> = emptyList()

    fun hasThemeArgs(): Boolean = themeArgs

    fun setThemeArgs(set: Boolean) {
        themeArgs = set
    }

    /** The theme comes back from the saved state or the arguments ("key_theme"). */
    fun init(bundle: Bundle?) {
        val theme = bundle?.getInt("key_theme", 0) ?: 0
        if (theme != 0) config.themePathInt = theme
    }

    fun vipProductGroups(): ProductsGroupData = productGroups[config.entranceBizCode] ?: ProductsGroupData()

    fun meidouProducts(): List<ProductListData.ListData> = meidouEntrances[config.entranceBizCode]?.products.orEmpty()

    fun tabInfo(): TabInfo = TabInfo(meidouEntrances[config.entranceBizCode]?.tabs.orEmpty())

    fun isVipTabFirst(): Boolean = tabInfo().tabs().firstOrNull()?.type() != 2

    fun defaultTabType(): Int = meidouEntrances[config.entranceBizCode]?.defaultTabType ?: 1

    fun vipBanners(): List<BannerItem> = vipBanners

    /** The bean tab has no banners of its own. */
    fun meidouBanners(): List<BannerItem> = emptyList()

    fun currentAdapter(): VipSubProductAdapter? = productAdapter

    fun bindAdapter(adapter: VipSubProductAdapter) {
        productAdapter = adapter
    }

    /** The products of the tab now shown. */
    fun updateProducts(data: ProductListData) {
        selectedProduct = null
        productAdapter?.updateProducts(data)
    }

    fun selectProduct(product: ProductListData.ListData, position: Int) {
        selectedProduct = product
        DebugLog.d(TAG, "selectProduct ${product.productId} at $position")
    }

    fun reportProductExposure(product: ProductListData.ListData, position: Int) {
        Analytics.onEvent("vip_halfwindow_price_exp", mapOf("product_id" to product.productId, "position" to "$position"),
            customParams = config.pointArgs.customParams)
    }

    fun onPaySubmit(product: ProductListData.ListData) {
        Analytics.onEvent("vip_halfwindow_pay_click", mapOf("product_id" to product.productId),
            customParams = config.pointArgs.customParams)
    }

    /** A product shows its agreement row when it has an agreement text. */
    fun isAgreementRequired(product: ProductListData.ListData): Boolean = product.agreementInfo.protocolText.isNotEmpty()

    /** The header image: the config's image resource, as its id in text ("" when none). */
    fun headerImage(): String = if (config.headBackgroundImage != 0) config.headBackgroundImage.toString() else ""

    /** The header spans the card's width at half its height. */
    fun headerImageLayoutParams(activity: FragmentActivity): ViewGroup.LayoutParams {
        val width = activity.resources.displayMetrics.widthPixels
        return ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, width / 2).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    /** The view is up: the VIP info of the account row and the banners are asked for. */
    fun onViewReady() {
        requestVipInfo()
        VipSubApiHelper.getVipSubBanner(config.entranceBizCode, 1, object : SubRequestCallback<List<BannerItem>> {
            override fun onSubRequestSuccess(request: List<BannerItem>) {
                vipBanners = request
                if (FragmentUtils.isAlive(fragment)) fragment.bannerView?.refreshBanner(request, 1)
            }
        })
    }

    fun requestVipInfo() {
        VipSubApiHelper.getVipInfo(config.appId, config.vipGroupId, object : SubRequestCallback<AccountStatusResult> {
            override fun onSubRequestSuccess(request: AccountStatusResult) {
                VipInfoCache.saveVipInfo(request)
                if (FragmentUtils.isAlive(fragment)) fragment.updateUserViews(request)
            }
        }, config.entranceBizCode)
    }

    /** The entrance's products again (a sign-in or a countdown changed them). */
    fun requestProducts(refresh: Boolean) {
        if (!refresh) return
        VipSubApiHelper.getEntranceProductsGroup(config.appId, config.entranceBizCode, config.vipGroupId, false,
            object : SubRequestCallback<ProductsGroupData> {
                override fun onSubRequestSuccess(request: ProductsGroupData) {
                    productGroups[config.entranceBizCode] = request
                    requestMeidouEntrance(config.appId, config.entranceBizCode) { meidou ->
                        meidou?.let { meidouEntrances[config.entranceBizCode] = it }
                    }
                }
            })
    }

    fun refresh() {
        requestVipInfo()
    }

    /**
     * Buys the selected product for [bindId]; only a server status of 1 is paid (the helper turns
     * any other into an error, 30010 for an order left unpaid, which offers to pay again).
     */
    fun submitPay(bindId: String) {
        val product = selectedProduct ?: productAdapter?.getSelectedProduct() ?: return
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
                    requestVipInfo()
                    fragment.showPaySucceedDialog(product, callback, listener, request)
                }

                override fun onSubRequestFailed(error: ErrorResult) {
                    DebugLog.d(TAG, "pay failed $error")
                    if (error.error_code == "30010") {
                        fragment.showRepayDialog(product)
                    } else {
                        fragment.showPayErrorDialog(error.error_code.toIntOrNull() ?: 0)
                    }
                }
            }, config.appId, 0, null, config.pointArgs.customParams)
    }

    /** After a payment left the app: the VIP info is asked again. */
    fun startPayCheck() {
        VipLoadingHelper.dismiss()
        requestVipInfo()
    }

    /** The redeem code page (the caller has signed in). */
    fun openRedeemCode() {
        VipSubRedeemCodeActivity.open(
            activity, config.appId, config.themePathInt, config.useRedeemCodeSuccessImage,
            config.vipWindowCallback, config.activityId
        )
    }

    /** The store's subscriptions page, where renewal is managed. */
    fun renewalManagementIntent(v: View?): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=" + activity.packageName))

    fun clear() {
        productAdapter?.releaseCountdown()
        VipLoadingHelper.dismiss()
    }
}
