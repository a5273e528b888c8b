/*
 * Sends the contract id, the account id and the code, with the integer code turned into decimal
 * text, e.g. 2 becomes "2".
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest

internal class ContractStatusRequest(private val contractId: String, private val accountId: String, private val code: Int) : SubRequest("/v2/contract/status.json") {
    override fun buildParams(): Map<String, String> = mapOf("contract_id" to contractId, "account_id" to accountId, "code" to code.toString())
}
