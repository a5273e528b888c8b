/*
 * Fetches purchase info for an order; the request's parameters are just what fieldsOf produces
 * from PurchaseInfoReqData.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.PurchaseInfoReqData

internal class PurchaseInfoRequest(private val reqData: PurchaseInfoReqData) : SubRequest("/v2/order/purchase_info.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
