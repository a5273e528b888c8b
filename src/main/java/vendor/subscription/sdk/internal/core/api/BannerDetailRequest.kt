/*
 * Fetches one banner's detail, with parameters that fieldsOf produces from the BannerDetailReqData
 * passed in.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.BannerDetailReqData

internal class BannerDetailRequest(private val reqData: BannerDetailReqData) : SubRequest("/v2/banner/detail.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
