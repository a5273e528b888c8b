/*
 * Fetches the user's VIP info, sending just the parameters fieldsOf derives from VipInfoReqData.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.VipInfoReqData

internal class VipInfoRequest(private val reqData: VipInfoReqData) : SubRequest("/v2/user/vip_info.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
