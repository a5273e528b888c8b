/*
 * Calls the meidou settlement endpoint, sending only the parameters fieldsOf builds from the
 * PaySignReqData it is given.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.PaySignReqData

internal class PaySignRequest(private val reqData: PaySignReqData) : SubRequest("/v1/meidou/settlement.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
