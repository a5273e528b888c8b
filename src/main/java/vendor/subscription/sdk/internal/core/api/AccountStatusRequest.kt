/*
 * Targets the VIP-info-by-entrance path; its params are whatever fieldsOf derives from the given
 * AccountStatusReqData.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.AccountStatusReqData

internal class AccountStatusRequest(private val reqData: AccountStatusReqData) : SubRequest("/v2/user/vip_info_by_entrance.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
