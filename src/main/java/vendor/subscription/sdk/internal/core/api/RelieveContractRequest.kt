/*
 * Calls the contract relieve endpoint with parameters that come only from fieldsOf applied to
 * RelieveContractReqData.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.RelieveContractReqData

internal class RelieveContractRequest(private val reqData: RelieveContractReqData) : SubRequest("/v2/contract/relieve.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
