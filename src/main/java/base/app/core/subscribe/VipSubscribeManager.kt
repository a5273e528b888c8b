/*
 * Wraps the subscription SDK and the pay manager for the app's pages: opening the VIP page to
 * subscribe, querying VIP status or a product, and paying for a product. The query and pay methods
 * post each SDK answer through a main-looper handler, so their callbacks run on the main thread.
 * subscribe passes PayManager's result on directly, on whatever thread it arrives. Each call
 * stands alone, and no state is kept between calls.
 */
package base.app.core.subscribe

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.core.MTSubLogic
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import vendor.subscription.sdk.internal.data.DeductionResult
import vendor.subscription.sdk.internal.data.DeductionStatusReqData
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.PayDetailResult
import vendor.subscription.sdk.internal.data.PayOrderResult
import vendor.subscription.sdk.internal.data.ProductListData
import vendor.subscription.sdk.internal.data.ProductListReqData
import java.util.concurrent.ConcurrentHashMap
import shared.app.core.pay.PayManager
import shared.kit.pay.api.model.PayResult
import vendor.subscription.sdk.internal.data.SubscribeResult

/**
 * The app's subscription calls for its pages: VIP status, a product by id and paying for it. The
 * answers come on the main thread.
 */
object VipSubscribeManager {

    interface VipInfoCallback {
        fun onError(errorData: ErrorResult)
        fun onSuccess(vipInfoData: DeductionResult)
    }

    interface ProductListener {
        fun onError(orderResult: ErrorResult)
        fun onSuccess(data: PayOrderResult)
    }

    interface PayListener {
        fun onSuccess(transactionId: Long)
        fun onError(error: ErrorResult)
    }

    interface SubscribeListener {
        fun onLaunchFailed()
        fun onResult(data: SubscribeResult)
    }

    /**
     * Bound to the main looper; every posted callback runs there in the order it was posted.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * Opens the VIP page for a page's subscription, from [from], with the page's [clothes] and
     * [extraParams] going with the order; [listener] hears how its payment ended.
     */
    fun subscribe(
        activity: FragmentActivity,
        from: String,
        clothes: String,
        extraParams: Map<String, Any>,
        listener: SubscribeListener
    ) {
        // A finishing or destroyed activity cannot host the VIP page, so the listener hears
        // onLaunchFailed and nothing more.
        if (activity.isFinishing || activity.isDestroyed) {
            listener.onLaunchFailed()
            return
        }
        // Every extra value becomes its string form, so an Int 3 becomes "3". A non-empty clothes
        // replaces any "clothes" key already in extraParams.
        val extra = extraParams.mapValues { it.value.toString() }.toMutableMap()
        if (clothes.isNotEmpty()) extra["clothes"] = clothes
        PayManager.openVipPage(activity, from, extra, null, object : PayManager.PayCallback {
            override fun onResult(data: PayResult) {
                // A success carries no error; a failure wraps PayManager's error code and message.
                listener.onResult(SubscribeResult(data.isSuccess,
                    if (data.isSuccess) null else ErrorResult(data.errorCode, data.errorMessage)))
            }

            // Closing the page sends nothing to the listener.
            override fun onClose() {
            }
        })
    }

    /** VIP status of an account ([type] 1) or of this device's gid ([type] 2). */
    fun queryVipInfo(type: Int, id: String, callback: VipInfoCallback) {
        // The request carries this app's id along with type and id.
        MTSubLogic.queryDeduction(DeductionStatusReqData(MTSub.getAppId(), type, id),
            object : MTSub.Callback<DeductionResult> {
                override fun onSuccess(requestBody: DeductionResult) {
                    main.post { callback.onSuccess(requestBody) }
                }

                override fun onFailure(error: ErrorResult) {
                    main.post { callback.onError(error) }
                }
            })
    }

    /**
     * Looks up the product with this id for this app; the answer comes on the main thread.
     */
    fun queryProduct(productId: String, callback: ProductListener) {
        MTSubLogic.queryProductList(ProductListReqData(MTSub.getAppId(), productId),
            object : MTSub.Callback<PayOrderResult> {
                override fun onSuccess(requestBody: PayOrderResult) {
                    main.post { callback.onSuccess(requestBody) }
                }

                override fun onFailure(error: ErrorResult) {
                    main.post { callback.onError(error) }
                }
            })
    }

    /** Pays for [product]; only an order the server reports paid (status 1) is a success. */
    fun pay(
        activity: FragmentActivity,
        product: ProductListData.ListData,
        extMap: ConcurrentHashMap<String, String>,
        querySimpleKVList: ConcurrentHashMap<String, String>,
        callback: PayListener
    ) {
        // The order carries the current account's uid and extMap serialized to JSON.
        val request = vendor.library.subscribe.ui.api.VipSubApiManager.shared()
            .buildPayRequestData(product, AccountsBaseUtil.getUid(), com.google.gson.Gson().toJson(extMap))
        MTSub.payAndCheckProgress(activity, request, 0, object : MTSub.RequestCallback<PayDetailResult> {
            override fun onCallback(requestBody: PayDetailResult) {
                main.post {
                    // A call that finished with any other status still reports error 30010.
                    if (requestBody.status == 1) {
                        // A transaction id that is not numeric is reported as 0.
                        callback.onSuccess(requestBody.transactionId.toLongOrNull() ?: 0L)
                    } else {
                        callback.onError(ErrorResult("30010", "progress is success, but not pay success"))
                    }
                }
            }

            // Failures keep the SDK's own error.
            override fun onFailure(error: ErrorResult) {
                main.post { callback.onError(error) }
            }
        }, MTSub.getAppId(), null, querySimpleKVList)
    }
}
