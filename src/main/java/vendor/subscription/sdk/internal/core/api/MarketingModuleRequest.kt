/*
 * Fetches a marketing module, sending whatever parameters fieldsOf derives from the
 * MarketingModuleReqData.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.MarketingModuleReqData

internal class MarketingModuleRequest(private val reqData: MarketingModuleReqData) : SubRequest("/v2/marketing/module.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
