/*
 * Declares what a payment platform implementation offers the subscription SDK: setup, product and
 * SKU queries, payment, and order, record and state lookups. Apart from isBillingReady, results
 * come back asynchronously through MTSub callback types instead of return values.
 */
package vendor.subscription.sdk.internal.core

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.config.MTSubConstants
import vendor.subscription.sdk.internal.data.ContractResult
import vendor.subscription.sdk.internal.data.PayDetailResult
import vendor.subscription.sdk.internal.data.PayRecordReqData
import vendor.subscription.sdk.internal.data.PayRequestData
import vendor.subscription.sdk.internal.data.PayResponseData
import vendor.subscription.sdk.internal.data.PayResult
import vendor.subscription.sdk.internal.data.PayResultReqData
import vendor.subscription.sdk.internal.data.PayStateReqData
import vendor.subscription.sdk.internal.data.PayStateResult

/** A payment platform (Google Play, or the maker's own channels), loaded by class name. */
interface Platform {
    /**
     * Takes the app context and the API environment chosen in MTSubAppOptions.
     */
    fun initialize(context: Context, apiEnvironment: MTSubAppOptions.ApiEnvironment)
    fun isBillingReady(): Boolean
    fun prepare(appId: Long)
    fun consumeSku(context: Context, skuId: String)
    fun queryPayState(request: PayStateReqData, callback: MTSub.Callback<PayStateResult>)
    fun queryOrder(orderId: String, callback: MTSub.Callback<ContractResult>)
    fun showPayDialog(callback: MTSub.PayDialogCallback)
    /**
     * There are two payment entry points. payWithPlatform answers with PayResponseData;
     * payWithIndex also takes a payIndex and answers with PayDetailResult. Both take an optional
     * own pay platform and a map of statistics parameters.
     */
    fun payWithPlatform(
        activity: FragmentActivity, time: Long, request: PayRequestData,
        callback: MTSub.Callback<PayResponseData>, payPlatform: MTSubConstants.OwnPayPlatform?,
        staticsParams: Map<String, String>
    )
    fun payWithIndex(
        activity: FragmentActivity, time: Long, request: PayRequestData, payIndex: Int,
        callback: MTSub.Callback<PayDetailResult>, payPlatform: MTSubConstants.OwnPayPlatform?,
        staticsParams: Map<String, String>
    )
    fun release()
    fun querySkuDetails(skuType: String, callback: MTSub.SkuCallback)
    fun queryIabProduct(iabProductId: String, isSubs: Boolean, callback: MTSub.IabProductCallback)
    fun queryPayRecord(request: PayRecordReqData, callback: MTSub.Callback<ContractResult>)
    /**
     * Answers with the SDK's own PayResult from its data package, not
     * shared.kit.pay.api.model.PayResult.
     */
    fun queryPayResult(request: PayResultReqData, callback: MTSub.Callback<PayResult>)
    fun requestEntranceToken(appId: Long, callback: MTSub.Callback<String>)
}
