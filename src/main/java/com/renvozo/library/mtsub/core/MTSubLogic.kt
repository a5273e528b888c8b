/*
 * Routes the subscription library's calls either to server requests or to a payment platform
 * loaded at runtime, and keeps which platform is active. `init` must run first: it stores the
 * context and environment in `SubConfig`, records the channel and creates one or two `Platform`
 * objects by reflection. Payment and query methods then build a request object and execute it with
 * the caller's callback, or forward to `platform`. Under the ALL channel, `updateChannelPlatform`
 * points `platform` at the own or the Google Play implementation for each call, based on the pay
 * type. Before many order and product calls, `isPaymentProcessing` runs as a gate and can end the
 * call with an error result.
 */
package com.renvozo.library.mtsub.core

import android.content.Context
import android.content.IntentFilter
import android.widget.Toast
import androidx.annotation.RestrictTo
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.R
import com.renvozo.library.mtsub.core.api.SubRequest
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.core.exception.UndefinedChannelException
import com.renvozo.library.mtsub.core.gson.GsonUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import vendor.subscription.sdk.internal.core.Platform
import vendor.subscription.sdk.internal.core.api.AccountInfoRequest
import vendor.subscription.sdk.internal.core.api.AccountMembershipRequest
import vendor.subscription.sdk.internal.core.api.AccountStatusRequest
import vendor.subscription.sdk.internal.core.api.AllProductsRequest
import vendor.subscription.sdk.internal.core.api.BannerDataRequest
import vendor.subscription.sdk.internal.core.api.BannerDetailRequest
import vendor.subscription.sdk.internal.core.api.CommonRequest
import vendor.subscription.sdk.internal.core.api.ContractByIdRequest
import vendor.subscription.sdk.internal.core.api.ContractQueryRequest
import vendor.subscription.sdk.internal.core.api.ContractRequest
import vendor.subscription.sdk.internal.core.api.ContractStatusRequest
import vendor.subscription.sdk.internal.core.api.DeductionRequest
import vendor.subscription.sdk.internal.core.api.DeductionStatusRequest
import vendor.subscription.sdk.internal.core.api.EntranceProductsRequest
import vendor.subscription.sdk.internal.core.api.EntranceRequest
import vendor.subscription.sdk.internal.core.api.EtagConfigRequest
import vendor.subscription.sdk.internal.core.api.FunctionMessageRequest
import vendor.subscription.sdk.internal.core.api.FunctionProductListRequest
import vendor.subscription.sdk.internal.core.api.FunctionStatusRequest
import vendor.subscription.sdk.internal.core.api.MaterialPriceRequest
import vendor.subscription.sdk.internal.core.api.MaterialRequest
import vendor.subscription.sdk.internal.core.api.MdPayRequest
import vendor.subscription.sdk.internal.core.api.MdStateRequest
import vendor.subscription.sdk.internal.core.api.OrderStatusRequest
import vendor.subscription.sdk.internal.core.api.PayByChannelRequest
import vendor.subscription.sdk.internal.core.api.PayConfigRequest
import vendor.subscription.sdk.internal.core.api.PayDetailRequest
import vendor.subscription.sdk.internal.core.api.PayInfoRequest
import vendor.subscription.sdk.internal.core.api.PayOrderRequest
import vendor.subscription.sdk.internal.core.api.PayOrderRequestV3
import vendor.subscription.sdk.internal.core.api.PaySignRequest
import vendor.subscription.sdk.internal.core.api.ProductDetailRequest
import vendor.subscription.sdk.internal.core.api.ProductListQueryRequest
import vendor.subscription.sdk.internal.core.api.ProductListRequest
import vendor.subscription.sdk.internal.core.api.PurchaseInfoRequest
import vendor.subscription.sdk.internal.core.api.StudentCheckRequest
import vendor.subscription.sdk.internal.core.api.StudentStatusRequest
import vendor.subscription.sdk.internal.core.api.UserContractRequest
import vendor.subscription.sdk.internal.core.api.UserEntranceRequest
import vendor.subscription.sdk.internal.core.api.UserEntranceRequestV2
import vendor.subscription.sdk.internal.core.api.ValidContractRequest
import vendor.subscription.sdk.internal.core.api.ValidContractV2Request
import vendor.subscription.sdk.internal.core.api.VipInfoRequest
import vendor.subscription.sdk.internal.core.api.VipPriceRequest
import vendor.subscription.sdk.internal.core.config.SubConfig
import vendor.subscription.sdk.internal.core.coroutine.CoroutineScopes
import com.renvozo.library.mtsub.core.log.Analytics
import com.renvozo.library.mtsub.core.log.DebugLog
import vendor.subscription.sdk.internal.core.store.CacheManager
import vendor.subscription.sdk.internal.core.store.EntranceCache
import vendor.subscription.sdk.internal.data.AccountMembershipResult
import vendor.subscription.sdk.internal.data.AccountStatusReqData
import vendor.subscription.sdk.internal.data.AccountStatusResult
import vendor.subscription.sdk.internal.data.AllProductsResult
import vendor.subscription.sdk.internal.data.BannerDataReqData
import vendor.subscription.sdk.internal.data.BannerDataResult
import vendor.subscription.sdk.internal.data.BannerDetailReqData
import vendor.subscription.sdk.internal.data.BannerDetailResult
import vendor.subscription.sdk.internal.data.CommonRequestData
import vendor.subscription.sdk.internal.data.ContractInfoReqData
import vendor.subscription.sdk.internal.data.ContractInfoResult
import vendor.subscription.sdk.internal.data.ContractQueryData
import vendor.subscription.sdk.internal.data.ContractResult
import vendor.subscription.sdk.internal.data.DeductionReqData
import vendor.subscription.sdk.internal.data.DeductionResult
import vendor.subscription.sdk.internal.data.DeductionStatusReqData
import vendor.subscription.sdk.internal.data.DeductionStatusResult
import vendor.subscription.sdk.internal.data.EntranceProductsResult
import vendor.subscription.sdk.internal.data.EntranceResult
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.EtagConfigResult
import vendor.subscription.sdk.internal.data.FunctionStatusResult
import vendor.subscription.sdk.internal.data.MaterialReqData
import vendor.subscription.sdk.internal.data.MaterialResult
import vendor.subscription.sdk.internal.data.MdPayReqData
import vendor.subscription.sdk.internal.data.MdPayResult
import vendor.subscription.sdk.internal.data.MdStateReqData
import vendor.subscription.sdk.internal.data.MdStateResult
import vendor.subscription.sdk.internal.data.OrderStatusReqData
import vendor.subscription.sdk.internal.data.OrderStatusResult
import vendor.subscription.sdk.internal.data.PayConfigReqData
import vendor.subscription.sdk.internal.data.PayDetailReqData
import vendor.subscription.sdk.internal.data.PayDetailResult
import vendor.subscription.sdk.internal.data.PayInfoResult
import vendor.subscription.sdk.internal.data.PayOrderResult
import vendor.subscription.sdk.internal.data.PayOrderStatusResult
import vendor.subscription.sdk.internal.data.PayRecordReqData
import vendor.subscription.sdk.internal.data.PayRequestData
import vendor.subscription.sdk.internal.data.PayResponseData
import vendor.subscription.sdk.internal.data.PayResult
import vendor.subscription.sdk.internal.data.PayResultReqData
import vendor.subscription.sdk.internal.data.PaySignReqData
import vendor.subscription.sdk.internal.data.PaySignResult
import vendor.subscription.sdk.internal.data.PayStateReqData
import vendor.subscription.sdk.internal.data.PayStateResult
import vendor.subscription.sdk.internal.data.PaymentReqData
import vendor.subscription.sdk.internal.data.ProductDetailResult
import vendor.subscription.sdk.internal.data.ProductListReqData
import vendor.subscription.sdk.internal.data.ProductListResult
import vendor.subscription.sdk.internal.data.PurchaseInfoReqData
import vendor.subscription.sdk.internal.data.PurchaseResult
import vendor.subscription.sdk.internal.data.StudentCheckReqData
import vendor.subscription.sdk.internal.data.StudentCheckResult
import vendor.subscription.sdk.internal.data.StudentStatusReqData
import vendor.subscription.sdk.internal.data.StudentStatusResult
import vendor.subscription.sdk.internal.data.UserAccountResult
import vendor.subscription.sdk.internal.data.UserContractReqData
import vendor.subscription.sdk.internal.data.UserContractResult
import vendor.subscription.sdk.internal.data.UserEntranceResult
import vendor.subscription.sdk.internal.data.ValidContractReqData
import vendor.subscription.sdk.internal.data.ValidContractReqDataV1
import vendor.subscription.sdk.internal.data.ValidContractResult
import vendor.subscription.sdk.internal.data.VipInfoReqData
import vendor.subscription.sdk.internal.data.VipInfoResult
import vendor.subscription.sdk.internal.data.VipPriceReqData
import vendor.subscription.sdk.internal.data.VipPriceResult

/**
 * A process-wide singleton, so the channel and the platform fields are shared by every caller, and
 * a later call to `init` replaces them.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object MTSubLogic {
    /**
     * Stays DEFAULT until `init` stores the configured channel. `signUserContract`,
     * `updateChannelPlatform` and `release` branch on it.
     */
    private var channel: MTSubAppOptions.Channel = MTSubAppOptions.Channel.DEFAULT
    /**
     * Platform that receives forwarded calls. It stays null before `init`. Under ALL it also stays
     * null until `updateChannelPlatform` sees pay type 1 or 3, and until then every `platform?.`
     * call does nothing.
     */
    private var platform: Platform? = null
    /**
     * Set only by `init` for the ALL channel; `updateChannelPlatform` copies it into `platform`
     * for pay type 3.
     */
    private var googlePlatform: Platform? = null
    /**
     * Set only by `init` for the ALL channel; `updateChannelPlatform` copies it into `platform`
     * for pay type 1.
     */
    private var ownPlatform: Platform? = null

    /**
     * Sends the stored etag with the request, so the server can answer without new data when the
     * config is unchanged. A usable answer replaces the cached etag and config JSON before the
     * caller's callback runs.
     */
    fun syncSubscriptionConfig(appId: String, callback: EtagConfigRequest.Callback) {
        val context = SubConfig.getContext()
        // When `SubConfig` has no context, no request is made and neither callback method is
        // invoked.
        context?.let {
            queryEntranceConfig(
                "100",
                appId,
                EntranceCache.getEtag(it),
                "mtsub_sdk_scene,mtsub_sdk_base",
                object : MTSub.Callback<EtagConfigResult> {
                    override fun onSuccess(requestBody: EtagConfigResult) {
                        // Missing data is reported to analytics unless the code is "304". For
                        // example, code "304" with null data is not reported, while any other code
                        // with null data reports the app id with event "1".
                        if (requestBody.getCode() != "304" && requestBody.getData() == null) {
                            val params = hashMapOf<String, String>()
                            params["app_id"] = appId
                            Analytics.report(params, "1")
                        }

                        // The etag and the config are saved together and only when the etag is
                        // non-empty and the config is not empty. A partial answer therefore never
                        // overwrites a cached pair.
                        requestBody.getData()?.let { content ->
                            if (content.getEtag().isNotEmpty() && !content.isEmptyConfig()) {
                                EntranceCache.saveEtag(it, content.getEtag())
                                val data = GsonUtils.getGson().toJson(content)
                                EntranceCache.saveConfigJson(it, data)
                            }
                        }
                        // The caller gets the result whether or not anything was cached, including
                        // when the data is null.
                        callback.onSuccess(requestBody)
                    }

                    override fun onFailure(error: ErrorResult) {
                        callback.onFailure(error)
                    }
                })
        }
    }

    /**
     * Null means no platform is selected yet. `isPaymentProcessing` compares with `!= true`, so
     * null counts as not ready.
     */
    fun isBillingReady(): Boolean? {
        return platform?.isBillingReady()
    }

    fun checkStudent(
        checkStudentReqData: StudentCheckReqData,
        callback: MTSub.Callback<StudentCheckResult>
    ) {
        StudentCheckRequest(checkStudentReqData).executeCached(
            callback,
            StudentCheckResult::class.java
        )
    }

    /**
     * `resolveChannel` both selects the platform under ALL and returns the channel for the
     * request. Pay type 3 gives GOOGLE, and any other value gives DEFAULT, whatever channel `init`
     * received.
     */
    fun createPayment(
        request: PaymentReqData,
        callback: MTSub.Callback<PayOrderResult>
    ) {
        val channel = resolveChannel(request.getPlatformType())
        // `prepare` runs on the newly selected platform before the gate, so it also runs when the
        // gate then rejects the order.
        platform?.prepare(request.getAppId())
        if (isPaymentProcessing()) {
            callback.onFailure(ErrorResult("20014", "Google payment is processing"))
            return
        }
        PayByChannelRequest(request, channel).execute(callback, PayOrderResult::class.java)
    }

    fun consumeSku(context: Context, skuId: String) {
        platform?.consumeSku(context, skuId)
    }

    /**
     * The platform is selected before the gate, so under ALL the selection changes even when the
     * call ends with error "20014".
     */
    fun queryPayState(request: PayStateReqData, callback: MTSub.Callback<PayStateResult>) {
        updateChannelPlatform(request.getPlatformType())
        if (isPaymentProcessing()) {
            callback.onFailure(ErrorResult("20014", "Google payment is processing"))
            return
        }
        platform?.queryPayState(request, callback)
    }

    fun queryVipPrice(request: VipPriceReqData, callback: MTSub.Callback<VipPriceResult>) {
        VipPriceRequest(request).execute(callback, VipPriceResult::class.java)
    }

    /**
     * No pay type is given here, so under ALL this goes to the platform chosen by the most recent
     * call that updated it.
     */
    fun queryOrder(orderId: String, callback: MTSub.Callback<ContractResult>) {
        platform?.queryOrder(orderId, callback)
    }

    fun queryOrderStatus(
        request: OrderStatusReqData,
        callback: MTSub.Callback<OrderStatusResult>
    ) {
        OrderStatusRequest(request).execute(callback, OrderStatusResult::class.java)
    }

    fun queryContractById(contractId: String, callback: MTSub.Callback<ContractResult>) {
        ContractByIdRequest(contractId).execute(callback, ContractResult::class.java)
    }

    fun queryContractInfo(
        request: ContractInfoReqData,
        callback: MTSub.Callback<ContractInfoResult>
    ) {
        ContractRequest(request).execute(callback, ContractInfoResult::class.java)
    }

    fun queryContract(
        request: ContractQueryData,
        callback: MTSub.Callback<ContractInfoResult>
    ) {
        ContractQueryRequest(request).execute(callback, ContractInfoResult::class.java)
    }

    fun queryContractStatus(
        contractId: String,
        accountId: String,
        code: Int,
        callback: MTSub.Callback<ContractResult>
    ) {
        ContractStatusRequest(contractId, accountId, code).execute(
            callback,
            ContractResult::class.java
        )
    }

    fun queryAllProducts(callback: MTSub.Callback<AllProductsResult>) {
        AllProductsRequest().execute(callback, AllProductsResult::class.java)
    }

    /**
     * Same gate as the order methods: when it returns true, the caller gets error "20014" and no
     * request is sent.
     */
    fun queryUserEntrance(callback: MTSub.Callback<UserEntranceResult>) {
        if (isPaymentProcessing()) {
            callback.onFailure(ErrorResult("20014", "Google payment is processing"))
            return
        }
        UserEntranceRequest().execute(callback, UserEntranceResult::class.java)
    }

    fun queryVipInfo(request: VipInfoReqData, callback: MTSub.Callback<VipInfoResult>) {
        VipInfoRequest(request).execute(callback, VipInfoResult::class.java)
    }

    /**
     * The numeric app id is sent in string form, as in the other methods that take a Long `appId`.
     */
    fun queryAccountMembership(
        appId: Long,
        callback: MTSub.Callback<AccountMembershipResult>
    ) {
        AccountMembershipRequest(appId.toString()).execute(
            callback,
            AccountMembershipResult::class.java
        )
    }

    fun validateContract(
        validContractReqData: ValidContractReqDataV1,
        callback: MTSub.Callback<ValidContractResult>
    ) {
        ValidContractRequest(validContractReqData).execute(
            callback,
            ValidContractResult::class.java
        )
    }

    fun validateContractV2(
        validContractReqData: ValidContractReqData,
        callback: MTSub.Callback<ValidContractResult>
    ) {
        ValidContractV2Request(validContractReqData).execute(
            callback,
            ValidContractResult::class.java
        )
    }

    fun queryDeduction(
        request: DeductionStatusReqData,
        callback: MTSub.Callback<DeductionResult>
    ) {
        DeductionRequest(request).execute(callback, DeductionResult::class.java)
    }

    fun queryAccountStatus(
        request: AccountStatusReqData,
        callback: MTSub.Callback<AccountStatusResult>
    ) {
        AccountStatusRequest(request).execute(callback, AccountStatusResult::class.java)
    }

    fun queryPayDetail(
        request: PayDetailReqData,
        callback: MTSub.Callback<PayDetailResult>
    ) {
        PayDetailRequest(request).execute(callback, PayDetailResult::class.java)
    }

    fun signUserContract(
        userContractReqData: UserContractReqData,
        callback: MTSub.Callback<UserContractResult>
    ) {
        // Only the GOOGLE channel forces pay type 3 on the contract data. Under DEFAULT or ALL the
        // caller's pay type is sent unchanged.
        if (channel == MTSubAppOptions.Channel.GOOGLE) {
            userContractReqData.setPlatformType(3)
        }
        UserContractRequest(userContractReqData).execute(
            callback,
            UserContractResult::class.java
        )
    }

    fun requestPayToken(payReqData: PaySignReqData, callback: MTSub.Callback<PaySignResult>) {
        PaySignRequest(payReqData).executeCached(callback, PaySignResult::class.java)
    }

    fun fetchEntranceData(appId: Long, callback: MTSub.Callback<EntranceResult>) {
        EntranceRequest(appId).execute(callback, EntranceResult::class.java)
    }

    fun queryBanner(
        bannerDataReqData: BannerDataReqData,
        callback: MTSub.Callback<BannerDataResult>
    ) {
        BannerDataRequest(bannerDataReqData).execute(callback, BannerDataResult::class.java)
    }

    fun queryBannerDetail(
        bannerDataReqData: BannerDetailReqData,
        callback: MTSub.Callback<BannerDetailResult>
    ) {
        BannerDetailRequest(bannerDataReqData).execute(callback, BannerDetailResult::class.java)
    }

    fun queryDeductionStatus(
        request: DeductionReqData,
        callback: MTSub.Callback<DeductionStatusResult>
    ) {
        DeductionStatusRequest(request).executeCached(callback, DeductionStatusResult::class.java)
    }

    fun checkStudentStatus(
        checkStudentReqData: StudentStatusReqData,
        callback: MTSub.Callback<StudentStatusResult>
    ) {
        StudentStatusRequest(checkStudentReqData).executeCached(
            callback,
            StudentStatusResult::class.java
        )
    }

    /**
     * Refreshes the cached entrance data when it is stale or missing; `init` also calls this five
     * seconds after start-up when preloading is enabled.
     */
    fun fetchEntranceIfStale(appId: Long) {
        val context = SubConfig.getContext()
        if (context == null) {
            DebugLog.warn("MTSL", null, "unknown context is null!")
            return
        }
        // Cached entrance data is reused for 12 hours, except in the PRE environment
        if (!(System.currentTimeMillis() - EntranceCache.getEntranceUpdateTime(context) >= 12 * 60 * 60 * 1000L
                    || EntranceCache.getEntranceJson(context).isEmpty()
                    || SubConfig.getApiEnvironment() == MTSubAppOptions.ApiEnvironment.PRE)
        ) {
            // Returns early only when the entrance was saved less than 12 * 60 * 60 * 1000 =
            // 43,200,000 ms ago, the cached JSON is non-empty and the environment is not PRE.
            return
        }
        // On success the timestamp, the JSON and the in-memory entrance info are all updated, so
        // the next call within twelve hours returns early.
        fetchEntranceData(appId, object : MTSub.Callback<EntranceResult> {
            override fun onSuccess(requestBody: EntranceResult) {
                EntranceCache.saveEntranceUpdateTime(context, System.currentTimeMillis())
                val data = GsonUtils.getGson().toJson(requestBody)
                EntranceCache.saveEntranceJson(context, data)
                SubConfig.setEntranceInfo(requestBody)
            }

            // A failure leaves the cache and timestamp untouched, so the next call makes the
            // request again.
            override fun onFailure(error: ErrorResult) {
            }
        })
    }

    /**
     * `scene` is sent as its decimal string, for example 2 becomes "2".
     */
    fun queryFunctionStatus(
        appId: Long,
        functionCode: String,
        scene: Int,
        callback: MTSub.Callback<FunctionStatusResult>
    ) {
        FunctionStatusRequest(appId.toString(), functionCode, scene.toString()).execute(
            callback, FunctionStatusResult::class.java
        )
    }

    fun queryFunctionStatusWithMessage(
        appId: Long,
        functionCode: String,
        scene: Int,
        messageId: String,
        callback: MTSub.Callback<FunctionStatusResult>
    ) {
        val request =
            FunctionMessageRequest(appId.toString(), functionCode, scene.toString(), messageId)
        request.executeCached(callback, FunctionStatusResult::class.java)
    }

    fun queryUserAccount(appId: Long, callback: MTSub.Callback<UserAccountResult>) {
        AccountInfoRequest(appId.toString()).execute(callback, UserAccountResult::class.java)
    }

    /**
     * Gated like the order methods. The Int `code` is sent as a string, and no platform selection
     * happens here.
     */
    fun queryPayOrder(
        appId: Long,
        functionCode: String,
        code: Int,
        callback: MTSub.Callback<PayOrderStatusResult>
    ) {
        if (isPaymentProcessing()) {
            callback.onFailure(ErrorResult("20014", "Google payment is processing"))
            return
        }
        UserEntranceRequestV2(appId.toString(), functionCode, code.toString()).execute(
            callback, PayOrderStatusResult::class.java
        )
    }

    fun queryProducts(
        appId: Long, callback: MTSub.Callback<ProductListResult>, code: Int?, extra: String?
    ) {
        ProductListRequest(appId.toString(), code, extra).execute(
            callback, ProductListResult::class.java
        )
    }

    fun queryProductsByFunction(
        appId: Long, callback: MTSub.Callback<ProductListResult>, code: Int?, extra: String?
    ) {
        FunctionProductListRequest(
            appId.toString(), code, extra
        ).execute(callback, ProductListResult::class.java)
    }

    fun queryProductDetail(
        appId: Long, callback: MTSub.Callback<ProductDetailResult>, code: Int?, extra: String?
    ) {
        ProductDetailRequest(
            appId.toString(), code, extra
        ).execute(callback, ProductDetailResult::class.java)
    }

    fun queryEntranceProducts(
        appId: Long, callback: MTSub.Callback<EntranceProductsResult>, code: Int?, extra: String?
    ) {
        EntranceProductsRequest(
            appId.toString(), code, extra
        ).execute(callback, EntranceProductsResult::class.java)
    }

    /**
     * Under ALL this uses the last selected platform. With no platform selected, the callback is
     * never called.
     */
    fun querySkuDetails(skuType: String, callback: MTSub.SkuCallback) {
        platform?.querySkuDetails(skuType, callback)
    }

    fun queryIabProduct(iabProductId: String, isSubs: Boolean, callback: MTSub.IabProductCallback) {
        platform?.queryIabProduct(iabProductId, isSubs, callback)
    }

    fun queryPurchaseInfo(
        reqData: PurchaseInfoReqData,
        callback: MTSub.Callback<PurchaseResult>
    ) {
        if (isPaymentProcessing()) {
            callback.onFailure(ErrorResult("20014", "Google payment is processing"))
            return
        }
        PurchaseInfoRequest(reqData).execute(callback, PurchaseResult::class.java)
    }

    fun queryMdState(reqData: MdStateReqData, callback: MTSub.Callback<MdStateResult>) {
        MdStateRequest(reqData).execute(callback, MdStateResult::class.java)
    }

    /**
     * `isGSubs` is sent as "true" or "false".
     */
    fun queryPayInfo(
        appId: Long, functionCode: String, code: Int, isGSubs: Boolean,
        callback: MTSub.Callback<PayInfoResult>
    ) {
        PayInfoRequest(
            appId.toString(), functionCode, code.toString(), isGSubs.toString()
        ).execute(callback, PayInfoResult::class.java)
    }

    fun queryMdPay(mdPayReqData: MdPayReqData, callback: MTSub.Callback<MdPayResult>) {
        MdPayRequest(mdPayReqData).executeCached(callback, MdPayResult::class.java)
    }

    fun queryPayRecord(reqData: PayRecordReqData, callback: MTSub.Callback<ContractResult>) {
        // Pay type 3 is passed in directly, so under ALL the record query always goes to the
        // Google Play platform. Under the other channels the call does not change `platform`.
        updateChannelPlatform(3)
        platform?.queryPayRecord(reqData, callback)
    }

    /**
     * Follows the same order as `createPayment`: select the channel, prepare, check the gate, then
     * send the request.
     */
    fun createPayOrderV2(
        request: PayConfigReqData,
        callback: MTSub.Callback<PayOrderResult>
    ) {
        val channel = resolveChannel(request.getPlatformType())
        platform?.prepare(request.getAppId())
        if (isPaymentProcessing()) {
            callback.onFailure(ErrorResult("20014", "Google payment is processing"))
            return
        }
        PayConfigRequest(request, channel).execute(callback, PayOrderResult::class.java)
    }

    fun createPayOrderV3(
        request: PayStateReqData,
        callback: MTSub.Callback<PayOrderResult>
    ) {
        val channel = resolveChannel(request.getPlatformType())
        platform?.prepare(request.getAppId())
        if (isPaymentProcessing()) {
            callback.onFailure(ErrorResult("20014", "Google payment is processing"))
            return
        }
        PayOrderRequest(request, channel).execute(callback, PayOrderResult::class.java)
    }

    /**
     * The gate is checked, but no platform is selected or prepared before the product list
     * request.
     */
    fun queryProductList(
        request: ProductListReqData,
        callback: MTSub.Callback<PayOrderResult>
    ) {
        if (isPaymentProcessing()) {
            callback.onFailure(ErrorResult("20014", "Google payment is processing"))
            return
        }
        ProductListQueryRequest(request).execute(callback, PayOrderResult::class.java)
    }

    fun createOrder(
        appId: Long,
        entrance_biz_code: String,
        test: Boolean,
        code: Int,
        callback: MTSub.Callback<PayOrderResult>
    ) {
        // Here `code` acts as the pay type: 3 selects Google Play under ALL and sends channel
        // GOOGLE, and any other value sends DEFAULT.
        val channel = resolveChannel(code)
        platform?.prepare(appId)
        if (isPaymentProcessing()) {
            callback.onFailure(ErrorResult("20014", "Google payment is processing"))
            return
        }
        PayOrderRequestV3(appId.toString(), entrance_biz_code, test, channel).execute(
            callback, PayOrderResult::class.java
        )
    }

    fun queryPayResult(
        request: PayResultReqData,
        callback: MTSub.Callback<PayResult>
    ) {
        // The result query goes to the platform that matches the request's pay type. Under ALL, a
        // pay type other than 1 or 3 keeps the previous platform.
        updateChannelPlatform(request.getPlatformType())
        platform?.queryPayResult(request, callback)
    }

    fun requestEntranceToken(appId: Long, callback: MTSub.Callback<String>) {
        // Like `queryPayRecord`, this fixes pay type 3 and so uses the Google Play platform under
        // ALL.
        updateChannelPlatform(3)
        platform?.requestEntranceToken(appId, callback)
    }

    fun requestMaterial(
        appId: Long,
        materialParams: MaterialReqData,
        callback: MTSub.Callback<MaterialResult>
    ) {
        MaterialRequest(appId.toString(), materialParams).execute(
            callback, MaterialResult::class.java
        )
    }

    fun requestMaterialPrice(
        appId: Long,
        materialParams: MaterialReqData,
        callback: MTSub.Callback<MaterialResult>
    ) {
        MaterialPriceRequest(
            appId.toString(), materialParams
        ).execute(callback, MaterialResult::class.java)
    }

    /**
     * Because `&&` binds tighter than `||`, the request is sent when the path is not one of the
     * four product paths, or when the gate returns false. For example,
     * "/v2/product/list_by_ids.json" while the gate returns true sends nothing and invokes no
     * callback, while any other path is always sent.
     */
    fun sendCommonRequest(requestData: CommonRequestData, callback: MTSub.CommonCallback) {
        // Product list requests are dropped while Google Play payment is not usable
        if (requestData.getPath() != "/v2/entrance/products_by_biz_code.json"
            && requestData.getPath() != "/v2/product/list_by_ids.json"
            && requestData.getPath() != "/v1/meidou/entrance/products_by_biz_code.json"
            && requestData.getPath() != "/v2/entrance/products_by_function.json"
            || !isPaymentProcessing()
        ) {
            // Every request that goes out gets the purchased product ids, which overwrite any
            // value the caller put under the same key.
            val purchasedProductIds = SubConfig.getPurchasedProductIds()
            if (purchasedProductIds != null) {
                requestData.getParams()["purchased_product_ids"] = purchasedProductIds
            }
            // Only the exact string "GET" selects a GET request; every other method value,
            // including lower-case "get", is sent as POST.
            if (requestData.getMethod() == "GET") {
                CommonRequest(requestData).executeGet(callback)
            } else {
                CommonRequest(requestData).executePost(callback)
            }
        }
    }

    /**
     * Besides `syncSubscriptionConfig`, any caller can use this to make the etag request with its
     * own etag and scene codes.
     */
    fun queryEntranceConfig(
        orgId: String,
        appId: String,
        etag: String,
        scene_biz_code: String,
        callback: MTSub.Callback<EtagConfigResult>
    ) {
        EtagConfigRequest(orgId, appId, etag, scene_biz_code).executeCached(
            callback,
            EtagConfigResult::class.java,
            true
        )
    }

    /**
     * Returns true only when the Google flag is set, IAB is enabled, and then either billing is
     * not ready or the IAB key is empty. `init` sets the Google flag only for the GOOGLE channel.
     */
    fun isPaymentProcessing(): Boolean {
        if (!SubConfig.isGoogleChannel()) {
            return false
        }

        if (!SubConfig.isIabEnabled()) {
            return false
        }

        // This check comes before the key check, so when billing is not ready the IAB config is
        // not reset.
        if (isBillingReady() != true) {
            // The toast is posted on the main scope because Android shows toasts from the main
            // thread, while this method may run on any thread.
            CoroutineScopes.mainScope().launch {
                Toast.makeText(
                    SubConfig.getContext(),
                    SubConfig.getContext()?.resources?.getString(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed)
                        .toString(),
                    Toast.LENGTH_SHORT
                ).show()
            }
            return true
        }
        // An empty key makes the call reapply the stored access token and user id through
        // `MTSub.setIabConfig` before rejecting the current call. A later call may then pass the
        // gate.
        if (SubConfig.getIabKey().isEmpty()) {
            MTSub.setIabConfig(SubConfig.getIabAccessToken(), SubConfig.getIabUserId(), true)
            CoroutineScopes.mainScope().launch {
                Toast.makeText(
                    SubConfig.getContext(),
                    SubConfig.getContext()?.resources?.getString(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed)
                        .toString(),
                    Toast.LENGTH_SHORT
                ).show()
            }
            return true
        }
        // Reached with IAB enabled, billing ready and a non-empty key, or earlier when the channel
        // is not Google or IAB is off.
        return false
    }

    /**
     * Example: pay type 3 returns GOOGLE, and under ALL `platform` becomes `googlePlatform`. Pay
     * type 1 returns DEFAULT and, under ALL, selects `ownPlatform`. Pay type 2 returns DEFAULT and
     * leaves `platform` as it was.
     */
    fun resolveChannel(pType: Int): MTSubAppOptions.Channel {
        updateChannelPlatform(pType)
        return if (pType == 3) {
            MTSubAppOptions.Channel.GOOGLE
        } else {
            MTSubAppOptions.Channel.DEFAULT
        }
    }

    // With both channels enabled, pay type 3 selects Google Play and 1 the own payment
    fun updateChannelPlatform(pType: Int) {
        // Under DEFAULT or GOOGLE, `platform` is fixed by `init` and this method changes nothing.
        if (channel == MTSubAppOptions.Channel.ALL) {
            if (pType == 3) {
                platform = googlePlatform
            } else if (pType == 1) {
                platform = ownPlatform
            }
        }
    }

    /**
     * Returns the channel given to `init`, or DEFAULT if `init` has not run.
     */
    fun getChannel(): MTSubAppOptions.Channel {
        return channel
    }

    /**
     * Must run before the other methods, because they read the context, the channel and the
     * platforms that it sets.
     */
    fun init(context: Context, channel: MTSubAppOptions.Channel, options: MTSubAppOptions) {
        // The application context is stored rather than the caller's context, so an Activity
        // passed in is not held by the singleton.
        SubConfig.setContext(context.applicationContext)
        SubConfig.setGoogleChannel(channel == MTSubAppOptions.Channel.GOOGLE)
        SubConfig.setApiEnvironment(options.apiEnvironment)
        SubConfig.setLogEnabled(options.isLogEnabled())
        // The channel is stored before any platform is created, so it is already updated even if
        // creating a platform throws.
        this.channel = channel
        SubRequest.setGid(options.getGid())
        SubRequest.setLogEnabled(options.isLogEnabled())
        // Platform implementations are loaded by class name, so each is only available when its
        // module is on the classpath. A missing class is turned into UndefinedChannelException.
        try {
            // Under ALL, `platform` stays null here; only `ownPlatform` and `googlePlatform` are
            // set, and later calls pick between them.
            when (channel) {
                MTSubAppOptions.Channel.DEFAULT -> {
                    platform = Class.forName("com.renvozo.mtsubown.MTOwnSubLogic").newInstance()
                            as Platform
                    platform?.initialize(context, options.apiEnvironment)
                }
                MTSubAppOptions.Channel.GOOGLE -> {
                    platform = Class.forName("com.renvozo.mtgplaysub.MTGPlaySubLogic").newInstance()
                            as Platform
                    platform?.initialize(context, options.apiEnvironment)
                }
                MTSubAppOptions.Channel.ALL -> {
                    ownPlatform = Class.forName("com.renvozo.mtsubown.MTOwnSubLogic").newInstance()
                            as Platform
                    ownPlatform?.initialize(context, options.apiEnvironment)
                    googlePlatform =
                        Class.forName("com.renvozo.mtgplaysub.MTGPlaySubLogic").newInstance()
                                as Platform
                    googlePlatform?.initialize(context, options.apiEnvironment)
                }
                else -> {
                }
            }
        } catch (e: NullPointerException) {
            // Both caught exceptions are rethrown as `UndefinedChannelException`, so a caller of
            // `init` sees a single exception type when a platform cannot be created.
            throw UndefinedChannelException("")
        } catch (e: ClassNotFoundException) {
            throw UndefinedChannelException(e.message ?: "")
        }
        // Runs off the main thread. Cached entrance JSON, if any, is parsed into `SubConfig` at
        // once, before any network refresh.
        CoroutineScopes.ioScope().launch {
            if (EntranceCache.getEntranceJson(context).isNotEmpty()) {
                SubConfig.setEntranceInfo(
                    GsonUtils.fromJson(
                        EntranceCache.getEntranceJson(context), EntranceResult::class.java
                    )
                )
            }
            // The refresh waits five seconds after the cache load. An empty cache therefore leaves
            // the entrance info unset for at least that long.
            delay(5000)
            // The refresh runs only when the cache manager is enabled and the options ask for
            // preloading. Even then, `fetchEntranceIfStale` skips the request while the cache is
            // fresh.
            if (CacheManager.isEnabled()) {
                if (options.isPreloadEntrance()) {
                    fetchEntranceIfStale(options.getAppId())
                }
            }
        }
        // A new receiver is registered on each `init` call with this action, through the local
        // broadcast manager of the given context.
        val gidReceiver: GidReceiver = GidReceiver()
        val intentFilter: IntentFilter = IntentFilter("T_GID_INFO_CHANGED_EVENT")
        LocalBroadcastManager.getInstance(context).registerReceiver(gidReceiver, intentFilter)
    }

    /**
     * Shown by the current platform; under ALL that is whichever one the last pay type selected,
     * and nothing happens when none is selected.
     */
    fun showPayDialog(payDialogCallback: MTSub.PayDialogCallback) {
        platform?.showPayDialog(payDialogCallback)
    }

    fun payWithPlatform(
        activity: FragmentActivity,
        request: PayRequestData,
        callback: MTSub.Callback<PayResponseData>,
        time: Long,
        payPlatform: MTSubConstants.OwnPayPlatform?,
        staticsParams: Map<String, String>
    ) {
        // The platform is chosen from the request's pay type just before paying, so a pay type 3
        // request under ALL goes to Google Play.
        updateChannelPlatform(request.getPlatformType())
        platform?.payWithPlatform(activity, time, request, callback, payPlatform, staticsParams)
    }

    /**
     * Same selection as `payWithPlatform`, but the payment is chosen by `payIndex` and the
     * callback receives the payment detail.
     */
    fun payWithIndex(
        activity: FragmentActivity,
        request: PayRequestData,
        payIndex: Int,
        callback: MTSub.Callback<PayDetailResult>,
        time: Long,
        payPlatform: MTSubConstants.OwnPayPlatform?,
        staticsParams: Map<String, String>
    ) {
        updateChannelPlatform(request.getPlatformType())
        platform?.payWithIndex(
            activity, time, request, payIndex, callback, payPlatform, staticsParams
        )
    }

    /**
     * The selected platform is released; under ALL both initialized platforms are released.
     */
    fun release() {
        // Under ALL, `platform` refers to one of these two objects or is null, so releasing both
        // already covers it and releasing `platform` too would release one object twice.
        if (channel == MTSubAppOptions.Channel.ALL) {
            ownPlatform?.release()
            googlePlatform?.release()
        } else {
            platform?.release()
        }
    }
}
