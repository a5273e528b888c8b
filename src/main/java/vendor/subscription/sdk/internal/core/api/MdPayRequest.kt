/*
 * Calls the meidou pay endpoint; its parameters are exactly what fieldsOf produces from reqData,
 * with nothing added.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.MdPayReqData

internal class MdPayRequest(private val reqData: MdPayReqData) : SubRequest("/v1/meidou/pay.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
