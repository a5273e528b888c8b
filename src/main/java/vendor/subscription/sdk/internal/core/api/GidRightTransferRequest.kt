/*
 * Requests a gid rights transfer; fieldsOf derives the parameters from the
 * GidRightTransferReqData.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.GidRightTransferReqData

internal class GidRightTransferRequest(private val reqData: GidRightTransferReqData) : SubRequest("/v2/rights/gid_transfer.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
