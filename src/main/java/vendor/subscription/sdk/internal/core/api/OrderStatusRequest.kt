/*
 * Queries order status at the v2 order status endpoint, with parameters taken only from
 * fieldsOf(reqData).
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.OrderStatusReqData

internal class OrderStatusRequest(private val reqData: OrderStatusReqData) : SubRequest("/v2/order/status.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
