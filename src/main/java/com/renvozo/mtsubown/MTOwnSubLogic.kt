/*
 * Implements Platform with server calls only. payWithPlatform creates an order, and payWithIndex
 * creates one and then fetches that order's detail for the caller. Billing always counts as ready.
 * initialize, prepare, consumeSku, showPayDialog and release do nothing, and each remaining query
 * answers at once with the 30011 error. No state is kept between calls, so they need no particular
 * order.
 */
package com.renvozo.mtsubown

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.config.MTSubConstants
import vendor.subscription.sdk.internal.core.Platform
import vendor.subscription.sdk.internal.core.api.PayCreateRequest
import vendor.subscription.sdk.internal.core.api.PayDetailRequest
import vendor.subscription.sdk.internal.data.ContractResult
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.PayDetailReqData
import vendor.subscription.sdk.internal.data.PayDetailResult
import vendor.subscription.sdk.internal.data.PayRecordReqData
import vendor.subscription.sdk.internal.data.PayRequestData
import vendor.subscription.sdk.internal.data.PayResponseData
import vendor.subscription.sdk.internal.data.PayResult
import vendor.subscription.sdk.internal.data.PayResultReqData
import vendor.subscription.sdk.internal.data.PayStateReqData
import vendor.subscription.sdk.internal.data.PayStateResult

/**
 * The maker's own payment platform (DEFAULT channel), loaded by MTSubLogic by class name. It
 * creates the order on the subscription server and asks the server for its progress; the pay
 * apps (Alipay, WeChat) that would settle an order are not on this machine, so the order stays as
 * the server keeps it.
 */
class MTOwnSubLogic : Platform {

    override fun initialize(context: Context, apiEnvironment: MTSubAppOptions.ApiEnvironment) {
    }

    /**
     * Reports ready without any check, so callers never wait on a connection for this platform.
     */
    override fun isBillingReady(): Boolean = true

    override fun prepare(appId: Long) {
    }

    override fun consumeSku(context: Context, skuId: String) {
    }

    override fun queryPayState(request: PayStateReqData, callback: MTSub.Callback<PayStateResult>) {
        callback.onFailure(unsupported())
    }

    override fun queryOrder(orderId: String, callback: MTSub.Callback<ContractResult>) {
        callback.onFailure(unsupported())
    }

    /**
     * Shows no dialog and does not call the callback.
     */
    override fun showPayDialog(callback: MTSub.PayDialogCallback) {
    }

    override fun payWithPlatform(
        activity: FragmentActivity, time: Long, request: PayRequestData,
        callback: MTSub.Callback<PayResponseData>, payPlatform: MTSubConstants.OwnPayPlatform?,
        staticsParams: Map<String, String>
    ) {
        // Returns only the created order; unlike payWithIndex, no detail request follows.
        PayCreateRequest(request).execute(callback, PayResponseData::class.java)
    }

    /** Creates the order, then reports the server's progress for it. */
    override fun payWithIndex(
        activity: FragmentActivity, time: Long, request: PayRequestData, payIndex: Int,
        callback: MTSub.Callback<PayDetailResult>, payPlatform: MTSubConstants.OwnPayPlatform?,
        staticsParams: Map<String, String>
    ) {
        // The detail request needs the orderId from the create response, so the two requests run
        // one after the other.
        PayCreateRequest(request).execute(object : MTSub.Callback<PayResponseData> {
            override fun onSuccess(requestBody: PayResponseData) {
                // The detail result, success or failure, goes straight to the caller's callback
                // and shows the order as the server holds it at that moment, with no retry or
                // wait.
                PayDetailRequest(PayDetailReqData(requestBody.orderId)).execute(callback, PayDetailResult::class.java)
            }

            // A failed create is passed on unchanged, and no detail is requested.
            override fun onFailure(error: ErrorResult) = callback.onFailure(error)
        }, PayResponseData::class.java)
    }

    override fun release() {
    }

    override fun querySkuDetails(skuType: String, callback: MTSub.SkuCallback) {
        callback.onFailure(unsupported())
    }

    override fun queryIabProduct(iabProductId: String, isSubs: Boolean, callback: MTSub.IabProductCallback) {
        callback.onFailure(unsupported())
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
     * One error code, 30011, for each query this platform does not answer with data.
     */
    private fun unsupported() = ErrorResult("30011", "not supported by the own payment platform")
}
