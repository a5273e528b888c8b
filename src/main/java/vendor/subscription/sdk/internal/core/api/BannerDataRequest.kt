/*
 * Fetches banners by entrance; fieldsOf builds the parameter map from the BannerDataReqData.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.BannerDataReqData

internal class BannerDataRequest(private val reqData: BannerDataReqData) : SubRequest("/v2/banner/by_entrance.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
