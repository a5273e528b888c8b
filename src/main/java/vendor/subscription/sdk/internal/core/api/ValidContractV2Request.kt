/*
 * Calls the valid-by-group contract endpoint, with parameters taken only from fieldsOf over the
 * ValidContractReqData it holds.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.ValidContractReqData

internal class ValidContractV2Request(private val reqData: ValidContractReqData) : SubRequest("/v2/contract/valid_by_group.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
