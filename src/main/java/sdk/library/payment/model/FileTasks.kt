package sdk.library.payment.model

import com.renvozo.iab.googlepay.event.MtLaunchBillingResultEvent
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.PayDetailResult

/**
 * A payment flow's request as its steps pass it on: the order, the store's answer to the purchase
 * flow, the time the flow may take, and where its end (result or error) goes.
 */
class FileTasks(
    private val appId: Long,
    private val orderId: String,
    private val productId: String,
    private val userId: String,
    private val newPurchase: Boolean,
    private val timeout: Long,
    private val payInfo: PayInfo,
    private val billingEvent: MtLaunchBillingResultEvent?,
    private val onEnd: (PayDetailResult?, ErrorResult?) -> Unit
) {
    /** The price the store showed for the product. */
    class PayInfo(private val currency: String, private val price: String) {
        fun currency(): String = currency
        fun price(): String = price
    }

    private var requestTime = 0L

    fun appId(): Long = appId
    fun orderId(): String = orderId
    fun productId(): String = productId
    fun userId(): String = userId
    fun bundleId(): String = ""
    fun isNewPurchase(): Boolean = newPurchase
    fun timeout(): Long = timeout
    fun payInfo(): PayInfo = payInfo
    fun billingEvent(): MtLaunchBillingResultEvent? = billingEvent

    fun setRequestTime(time: Long) {
        requestTime = time
    }

    fun setResult(result: PayDetailResult) = onEnd(result, null)

    fun setError(error: ErrorResult) = onEnd(null, error)
}
