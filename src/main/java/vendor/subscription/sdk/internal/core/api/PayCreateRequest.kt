package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.PayRequestData

/** Creates the order for a product; the server keeps it unpaid until the pay channel confirms. */
internal class PayCreateRequest(private val reqData: PayRequestData) : SubRequest("/v2/order/create.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
