/*
 * Lists products by their ids, sending the parameters fieldsOf derives from ProductListReqData
 * with nothing added.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.ProductListReqData

internal class ProductListQueryRequest(private val reqData: ProductListReqData) : SubRequest("/v2/product/list_by_ids.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
