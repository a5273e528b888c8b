/*
 * Reads contract rights info; fieldsOf builds the parameters from the ContractInfoReqData.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.ContractInfoReqData

internal class ContractRequest(private val reqData: ContractInfoReqData) : SubRequest("/v2/contract/rights_info.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
