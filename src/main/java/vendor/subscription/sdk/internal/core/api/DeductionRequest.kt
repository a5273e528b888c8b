/*
 * Posts to the deduction info path with params that fieldsOf builds from a DeductionStatusReqData.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.DeductionStatusReqData

internal class DeductionRequest(private val reqData: DeductionStatusReqData) : SubRequest("/v2/deduction/info.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
