/*
 * Calls the order progress check endpoint, sending the parameters fieldsOf derives from
 * PayDetailReqData and nothing else.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.PayDetailReqData

internal class PayDetailRequest(private val reqData: PayDetailReqData) : SubRequest("/v2/order/progress_check.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
