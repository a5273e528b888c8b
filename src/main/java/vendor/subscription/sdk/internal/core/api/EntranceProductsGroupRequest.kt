/*
 * Fetches entrance products by biz code, with fieldsOf turning the PayStateReqData into
 * parameters.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.PayStateReqData

internal class EntranceProductsGroupRequest(private val reqData: PayStateReqData) : SubRequest("/v2/entrance/products_by_biz_code.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
