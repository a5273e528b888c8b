/*
 * Posts to the deduction status path with params that fieldsOf builds from a DeductionReqData.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.DeductionReqData

internal class DeductionStatusRequest(private val reqData: DeductionReqData) : SubRequest("/v2/deduction/status.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
