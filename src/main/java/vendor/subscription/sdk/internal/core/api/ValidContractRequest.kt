/*
 * Asks which contracts are valid, sending only the parameters fieldsOf builds from the
 * ValidContractReqDataV1 it holds.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.ValidContractReqDataV1

internal class ValidContractRequest(private val reqData: ValidContractReqDataV1) : SubRequest("/v2/contract/valid.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
