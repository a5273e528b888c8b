/*
 * Calls the material price endpoint with the parameters fieldsOf builds from reqData, plus app_id;
 * with Kotlin's map plus, appId replaces any app_id key already there.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.MaterialReqData

internal class MaterialPriceRequest(private val appId: String, private val reqData: MaterialReqData) : SubRequest("/v1/meidou/material/price.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData) + ("app_id" to appId)
}
