/*
 * Fetches VIP prices, sending just the parameters fieldsOf derives from the VipPriceReqData it
 * wraps.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.VipPriceReqData

internal class VipPriceRequest(private val reqData: VipPriceReqData) : SubRequest("/v2/vip/price.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
