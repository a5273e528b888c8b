/*
 * Implements Platform for Google Play billing. initialize sets up GooglePayManager and subscribes
 * to EventBus. payWithIndex creates the server order, looks up the subscription product, stores
 * the caller's callback and launches the purchase. onBillingResult, reached through EventBus, then
 * takes that stored callback and completes it. One purchase at a time is tracked in pending and
 * pendingProductId, so a second payWithIndex before the first ends replaces the first one's
 * callback.
 */
package com.renvozo.mtgplaysub

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.iab.googlepay.GooglePayManager
import com.renvozo.iab.googlepay.event.MtLaunchBillingResultEvent
import com.renvozo.iab.googlepay.internal.api.callback.ListCallback
import com.renvozo.iab.googlepay.internal.api.model.GoogleBillingParams
import com.renvozo.iab.googlepay.internal.api.model.ProductDetails
import com.renvozo.iab.googlepay.internal.worker.GooglePayWorker
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.config.MTSubConstants
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.renvozo.mtgplaysub.flow.ProgressCheckHandler
import sdk.library.payment.model.FileTasks
import vendor.subscription.sdk.internal.core.Platform
import vendor.subscription.sdk.internal.core.api.PayCreateRequest
import vendor.subscription.sdk.internal.data.ContractResult
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.PayDetailResult
import vendor.subscription.sdk.internal.data.PayRecordReqData
import vendor.subscription.sdk.internal.data.PayRequestData
import vendor.subscription.sdk.internal.data.PayResponseData
import vendor.subscription.sdk.internal.data.PayResult
import vendor.subscription.sdk.internal.data.PayResultReqData
import vendor.subscription.sdk.internal.data.PayStateReqData
import vendor.subscription.sdk.internal.data.PayStateResult

/**
 * The Google Play payment platform (GOOGLE channel), loaded by MTSubLogic by class name: the order
 * is created on the subscription server, paid in the Play purchase flow, and ProgressCheckHandler
 * asks the server for the purchase's progress; a flow that ends without a purchase fails.
 */
class MTGPlaySubLogic : Platform {
    /**
     * Set only after the product is found and cleared as soon as a billing result arrives, so each
     * result completes a callback at most once.
     */
    private var pending: MTSub.Callback<PayDetailResult>? = null
    /**
     * Read by onBillingResult for the progress check; it is not reset afterwards, so it only
     * applies while pending is set.
     */
    private var pendingProductId = ""

    companion object {
        /** How long the server may take to record a purchase before the flow gives up. */
        const val PROGRESS_TIMEOUT_MS = 10_000L
    }

    override fun initialize(context: Context, apiEnvironment: MTSubAppOptions.ApiEnvironment) {
        // The environment is passed as the enum's ordinal, so reordering ApiEnvironment changes
        // the value GooglePayManager receives.
        GooglePayManager.createBuilder(context)
            .setEnvironment(apiEnvironment.ordinal)
            .setUid(MTSub.getUid())
            .init()
        // The isRegistered check lets initialize run more than once without EventBus rejecting a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * A missing worker counts as not ready, because the null-safe call yields null and null is not
     * equal to true.
     */
    override fun isBillingReady(): Boolean = GooglePayManager.getWorker()?.isReady() == true

    override fun prepare(appId: Long) {
        GooglePayManager.connectIfNotReady()
    }

    override fun consumeSku(context: Context, skuId: String) {
    }

    override fun queryPayState(request: PayStateReqData, callback: MTSub.Callback<PayStateResult>) {
        callback.onFailure(unsupported())
    }

    override fun queryOrder(orderId: String, callback: MTSub.Callback<ContractResult>) {
        callback.onFailure(unsupported())
    }

    override fun showPayDialog(callback: MTSub.PayDialogCallback) {
    }

    override fun payWithPlatform(
        activity: FragmentActivity, time: Long, request: PayRequestData,
        callback: MTSub.Callback<PayResponseData>, payPlatform: MTSubConstants.OwnPayPlatform?,
        staticsParams: Map<String, String>
    ) {
        // Only creates the order on the server and returns its response; no Play purchase is
        // started here.
        PayCreateRequest(request).execute(callback, PayResponseData::class.java)
    }

    override fun payWithIndex(
        activity: FragmentActivity, time: Long, request: PayRequestData, payIndex: Int,
        callback: MTSub.Callback<PayDetailResult>, payPlatform: MTSubConstants.OwnPayPlatform?,
        staticsParams: Map<String, String>
    ) {
        // The order is created first so its orderId can go into the billing params; the product
        // lookup runs only after that succeeds.
        PayCreateRequest(request).execute(object : MTSub.Callback<PayResponseData> {
            override fun onSuccess(requestBody: PayResponseData) {
                // The product is always looked up as a subscription here, whatever the request is
                // for.
                GooglePayManager.querySubsSkuDetails(listOf(request.productId), object : ListCallback {
                    override fun onSuccess(resultList: List<ProductDetails>) {
                        // Only the first returned product is used; an empty list is reported as
                        // 20004 and no purchase starts.
                        val product = resultList.firstOrNull()
                        if (product == null) {
                            callback.onFailure(ErrorResult("20004", "the store does not sell this product"))
                            return
                        }
                        // The callback is parked instead of called; onBillingResult completes it
                        // when the purchase flow ends.
                        pending = callback
                        pendingProductId = request.productId
                        // The billing params carry the server's orderId, which comes back in the
                        // result event and goes on to the progress check.
                        val params = GoogleBillingParams.builder().setGid(GooglePayManager.getGid())
                            .setUid(MTSub.getUid()).setMerchantId(GooglePayManager.getMerchantId())
                            .setOrderId(requestBody.orderId).build()
                        GooglePayManager.launchBilling(activity, product, params)
                    }

                    override fun onError(responseCode: Int, debugMsg: String) {
                        // Lookup errors become 20003 with the store's debug message; the numeric
                        // response code is not passed on.
                        callback.onFailure(ErrorResult("20003", debugMsg))
                    }
                })
            }

            // A failed order creation reaches the caller unchanged, and the store is not queried.
            override fun onFailure(error: ErrorResult) = callback.onFailure(error)
        }, PayResponseData::class.java)
    }

    /** The end of a purchase flow: a purchase goes to the server's progress check, else it failed. */
    @Subscribe
    fun onBillingResult(event: MtLaunchBillingResultEvent) {
        // Events that arrive with no pending purchase, for example a repeat after the callback was
        // taken, are ignored.
        val callback = pending ?: return
        // Cleared before handling, so a second event for the same flow cannot complete the
        // callback again.
        pending = null
        when (event.payActionState) {
            GooglePayWorker.PAY_ACTION_SUCCESS -> {
                val params = event.googleBillingParams
                // On success, the caller's result comes from the server's progress check rather
                // than from the event, with a missing orderId sent as an empty string and
                // PROGRESS_TIMEOUT_MS as the limit. When the check gives no result, its error is
                // passed on and must then be non-null.
                ProgressCheckHandler().process(FileTasks(
                    MTSub.getAppId(), params?.orderId ?: "", pendingProductId, MTSub.getUid(), true,
                    PROGRESS_TIMEOUT_MS, FileTasks.PayInfo("", ""), event
                ) { result, error ->
                    if (result != null) callback.onSuccess(result) else callback.onFailure(error!!)
                })
            }
            // A cancel gives 20001; any other state gives 20002 with the event's message, or a
            // default text when that is null.
            GooglePayWorker.PAY_ACTION_CANCEL -> callback.onFailure(ErrorResult("20001", "payment cancelled"))
            else -> callback.onFailure(ErrorResult("20002", event.errorMsg ?: "payment failed"))
        }
    }

    override fun release() {
        // Stops billing events; initialize registers again if this instance is reused.
        EventBus.getDefault().unregister(this)
    }

    override fun querySkuDetails(skuType: String, callback: MTSub.SkuCallback) {
        callback.onFailure(unsupported())
    }

    override fun queryIabProduct(iabProductId: String, isSubs: Boolean, callback: MTSub.IabProductCallback) {
        val listener = object : ListCallback {
            override fun onSuccess(resultList: List<ProductDetails>) {
                // Reports the first product's id, price and currency code; an empty list or a
                // product without sku details gives 20004.
                val sku = resultList.firstOrNull()?.sku
                if (sku == null) callback.onFailure(ErrorResult("20004", "the store does not sell this product"))
                else callback.onSuccess(sku.sku, sku.price, sku.priceCurrencyCode)
            }

            override fun onError(responseCode: Int, debugMsg: String) {
                callback.onFailure(ErrorResult("20003", debugMsg))
            }
        }
        // Unlike payWithIndex, the lookup follows isSubs: subscription products when true, in-app
        // products otherwise.
        if (isSubs) GooglePayManager.querySubsSkuDetails(listOf(iabProductId), listener)
        else GooglePayManager.queryInAppSkuDetails(listOf(iabProductId), listener)
    }

    override fun queryPayRecord(request: PayRecordReqData, callback: MTSub.Callback<ContractResult>) {
        callback.onFailure(unsupported())
    }

    override fun queryPayResult(request: PayResultReqData, callback: MTSub.Callback<PayResult>) {
        callback.onFailure(unsupported())
    }

    override fun requestEntranceToken(appId: Long, callback: MTSub.Callback<String>) {
        callback.onFailure(unsupported())
    }

    /**
     * The shared error for the queries this platform answers without carrying them out.
     */
    private fun unsupported() = ErrorResult("30011", "not supported by the Google Play platform")
}
