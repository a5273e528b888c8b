/*
 * Calls the contract sign endpoint, sending only what fieldsOf derives from the
 * UserContractReqData it wraps.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.UserContractReqData

internal class UserContractRequest(private val reqData: UserContractReqData) : SubRequest("/v2/contract/sign.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
