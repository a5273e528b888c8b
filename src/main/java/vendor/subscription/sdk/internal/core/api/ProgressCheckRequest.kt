/*
 * Checks order progress by transaction, sending only the parameters fieldsOf derives from the
 * ContractQueryData it holds.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.ContractQueryData

internal class ProgressCheckRequest(private val reqData: ContractQueryData) : SubRequest("/v2/order/progress_check_by_transaction.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
