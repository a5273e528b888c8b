/*
 * Looks up one contract, sending just its id under the key contract_id.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest

internal class ContractByIdRequest(private val contractId: String) : SubRequest("/v2/contract/by_id.json") {
    override fun buildParams(): Map<String, String> = mapOf("contract_id" to contractId)
}
