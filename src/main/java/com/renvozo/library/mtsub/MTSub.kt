package com.renvozo.library.mtsub

import android.content.Context
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.mtsub.bean.AgencyResult
import com.renvozo.library.mtsub.core.api.SubRequest
import com.renvozo.library.mtsub.core.MTSubLogic
import com.renvozo.library.mtsub.core.config.LocaleHelper
import vendor.subscription.sdk.internal.core.config.SubConfig
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.core.config.MTSubConstants
import vendor.subscription.sdk.internal.core.api.BannerListRequest
import vendor.subscription.sdk.internal.core.api.EntranceProductsGroupRequest
import vendor.subscription.sdk.internal.core.api.GidRightCheckRequest
import vendor.subscription.sdk.internal.core.api.GidRightTransferRequest
import vendor.subscription.sdk.internal.core.api.MarketingModuleRequest
import vendor.subscription.sdk.internal.core.api.PopupConfigRequest
import vendor.subscription.sdk.internal.core.api.ProgressCheckRequest
import vendor.subscription.sdk.internal.core.api.RelieveContractRequest
import vendor.subscription.sdk.internal.data.*

/**
 * The subscription SDK's entry: set up once by the application (environment, channel, language),
 * then the server's lookups, redeem codes and payments for the windows and the app.
 */
object MTSub {

    /** A request's answer: the parsed data, or the error. */
    interface Callback<T> {
        fun onSuccess(requestBody: T)
        fun onFailure(error: ErrorResult)
    }

    /** The same answer in the form the windows take it. */
    interface RequestCallback<T> {
        fun onCallback(requestBody: T)
        fun onFailure(error: ErrorResult)
    }

    /** The raw answer of a pass-through request. */
    interface ProductListCallback {
        fun onResult(result: AgencyResult)
    }

    /** The raw answer of a request the caller shapes itself. */
    interface CommonCallback : ProductListCallback

    /** The store's products of a type. */
    interface SkuCallback {
        fun onSuccess(skus: List<String>)
        fun onFailure(error: ErrorResult)
    }

    /** One store product's price. */
    interface IabProductCallback {
        fun onSuccess(productId: String, price: String, currencyCode: String)
        fun onFailure(error: ErrorResult)
    }

    /** The platform's own pay dialog. */
    interface PayDialogCallback {
        fun onShow()
        fun onDismiss()
    }

    /** The loading UI shown while a payment runs (the app's or the windows'). */
    interface CustomLoadingCallback {
        fun showLoading(activity: androidx.fragment.app.FragmentActivity, themeId: Int)
        fun dismissLoading()
    }

    private var customLoadingCallback: CustomLoadingCallback? = null

    @JvmStatic
    fun setCustomLoadingCallback(callback: CustomLoadingCallback?) {
        customLoadingCallback = callback
    }

    @JvmStatic
    fun getCustomLoadingCallback(): CustomLoadingCallback? = customLoadingCallback

    /** Takes down the payment's loading UI. */
    @JvmStatic
    fun closePayDialog() {
        customLoadingCallback?.dismissLoading()
    }

    private var userIdAccessToken: String? = null
    private var appId: Long = 0L

    @JvmStatic
    fun init(context: Context, channel: MTSubAppOptions.Channel, options: MTSubAppOptions) {
        LocaleHelper.context = context.applicationContext
        appId = options.getAppId()
        LocaleHelper.env = options.apiEnvironment
        LocaleHelper.isOverseasRelease = channel != MTSubAppOptions.Channel.DEFAULT
        // the options carry no user unless the app put one there: a user set before stays
        options.userIdAccessToken?.let { userIdAccessToken = it }
        MTSubLogic.init(context, channel, options)
    }

    /** The language the server answers in ("en", "ja", "ko", "tw", ...). */
    @JvmStatic
    fun setExpectedLanguage(language: String) {
        LocaleHelper.language = language
    }

    private var uid: String = ""

    @JvmStatic
    fun setUserIdAccessToken(token: String?) {
        userIdAccessToken = token
    }

    /** The signed-in user: uid and access token (empty when signed out). */
    @JvmStatic
    fun setUser(uid: String, token: String?) {
        this.uid = uid
        userIdAccessToken = token
    }

    @JvmStatic
    fun getUid(): String = uid.ifEmpty {
        if (AccountSdk.isInitialized() && AccountSdk.isLogin()) AccountSdk.getUid() else ""
    }

    /** The app's id on the subscription server, from the options given to init. */
    @JvmStatic
    fun getAppId(): Long = appId

    /** The signed-in user for in-app billing; [refresh] asks for the billing key again. */
    @JvmStatic
    fun setIabConfig(accessToken: String, userId: String, refresh: Boolean) {
        SubConfig.setIabUser(accessToken, userId)
    }

    /** The token the app set, else the signed-in account's. */
    @JvmStatic
    fun getUserIdAccessToken(): String? = userIdAccessToken?.takeIf { it.isNotEmpty() }
        ?: if (AccountSdk.isInitialized() && AccountSdk.isLogin()) AccountSdk.getAccessToken() else null

    @JvmStatic
    fun useRedeemCode(reqData: MdStateReqData, callback: RequestCallback<MdStateResult>) {
        MTSubLogic.queryMdState(reqData, callback.asCallback())
    }

    @JvmStatic
    fun getVipInfoByEntrance(reqData: AccountStatusReqData, callback: RequestCallback<AccountStatusResult>) {
        MTSubLogic.queryAccountStatus(reqData, callback.asCallback())
    }

    @JvmStatic
    fun getEntranceProductsGroup(reqData: PayStateReqData, callback: RequestCallback<ProductsGroupData>) {
        EntranceProductsGroupRequest(reqData).execute(callback.asCallback(), ProductsGroupData::class.java)
    }

    @JvmStatic
    fun getPopupConfigRequest(reqData: PayOrderReqDataV2, callback: RequestCallback<OrderCreateResult>) {
        PopupConfigRequest(reqData).execute(callback.asCallback(), OrderCreateResult::class.java)
    }

    @JvmStatic
    fun getValidContractByGroupRequest(reqData: ValidContractReqData, callback: RequestCallback<ValidContractResult>) {
        MTSubLogic.validateContractV2(reqData, callback.asCallback())
    }

    @JvmStatic
    fun getRightsInfo(reqData: ContractInfoReqData, callback: RequestCallback<ContractInfoResult>) {
        MTSubLogic.queryContractInfo(reqData, callback.asCallback())
    }

    @JvmStatic
    fun getEntranceBannerListByGroupRequest(reqData: VipPriceReqData, callback: RequestCallback<BannerListData>) {
        BannerListRequest(reqData).execute(callback.asCallback(), BannerListData::class.java)
    }

    @JvmStatic
    fun getMarketingModuleDataRequest(reqData: MarketingModuleReqData, callback: RequestCallback<MarketingModuleData>) {
        MarketingModuleRequest(reqData).execute(callback.asCallback(), MarketingModuleData::class.java)
    }

    @JvmStatic
    fun getBannerDataRequest(reqData: BannerDataReqData, callback: RequestCallback<BannerData>) {
        MTSubLogic.queryBanner(reqData, object : Callback<BannerDataResult> {
            override fun onSuccess(requestBody: BannerDataResult) = callback.onCallback(requestBody.banner ?: BannerData())
            override fun onFailure(error: ErrorResult) = callback.onFailure(error)
        })
    }

    /**
     * Pays for the product on the platform of its pay type and reports the server's progress for
     * the order; only a status of 1 is paid.
     */
    @JvmStatic
    fun payAndCheckProgress(
        activity: FragmentActivity, request: PayRequestData, requestCode: Int,
        callback: RequestCallback<PayDetailResult>, appId: Long,
        ownPayPlatform: MTSubConstants.OwnPayPlatform?, staticsParams: Map<String, String>
    ) {
        request.appId = appId
        MTSubLogic.payWithIndex(
            activity, request, requestCode, callback.asCallback(), System.currentTimeMillis(),
            ownPayPlatform, staticsParams
        )
    }

    /** The server's progress for a store transaction (subscribeInfoType 2 for a new purchase). */
    @JvmStatic
    fun progressCheck(reqData: ContractQueryData, callback: Callback<PayDetailResult>) {
        ProgressCheckRequest(reqData).execute(callback, PayDetailResult::class.java)
    }

    @JvmStatic
    fun relieveContract(code: String, uid: String, type: Int, callback: RequestCallback<CommonData>) {
        RelieveContractRequest(RelieveContractReqData(code, uid, type)).execute(callback.asCallback(), CommonData::class.java)
    }

    /** Moves the rights bought under this device's Google account to the signed-in user. */
    @JvmStatic
    fun deviceChange(reqData: GidRightTransferReqData, callback: RequestCallback<CommonData>) {
        GidRightTransferRequest(reqData).execute(callback.asCallback(), CommonData::class.java)
    }

    /** The token of rights this device holds (empty when it holds none). */
    /** The materials of [request] with their prices and states, for the cart of app [materialId]. */
    @JvmStatic
    fun getMeiYeMaterials(materialId: Long, request: MaterialReqData, callback: Callback<MaterialResult>) {
        MTSubLogic.requestMaterial(materialId, request, callback)
    }

    /** The user's coin and cash balance in app [appId]. */
    @JvmStatic
    fun getVirtualCurrencyBalance(appId: Long, callback: Callback<UserAccountResult>) {
        MTSubLogic.queryUserAccount(appId, callback)
    }

    /** Settles the selected materials from the user's balance. */
    @JvmStatic
    fun getVCSettlementRequest(reqData: PaySignReqData, callback: Callback<PaySignResult>) {
        MTSubLogic.requestPayToken(reqData, callback)
    }

    @JvmStatic
    fun gidRightCheck(appId: Long, callback: RequestCallback<String>) {
        GidRightCheckRequest(appId).execute(object : Callback<GidRightCheckResult> {
            override fun onSuccess(requestBody: GidRightCheckResult) = callback.onCallback(requestBody.token ?: "")
            override fun onFailure(error: ErrorResult) = callback.onFailure(error)
        }, GidRightCheckResult::class.java)
    }

    private fun <T> RequestCallback<T>.asCallback(): Callback<T> {
        val requestCallback = this
        return object : Callback<T> {
            override fun onSuccess(requestBody: T) = requestCallback.onCallback(requestBody)
            override fun onFailure(error: ErrorResult) = requestCallback.onFailure(error)
        }
    }
}
