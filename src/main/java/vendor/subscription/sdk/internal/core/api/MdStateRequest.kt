/*
 * Calls the redeem code use endpoint, sending only the parameters fieldsOf builds from the given
 * MdStateReqData.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.MdStateReqData

internal class MdStateRequest(private val reqData: MdStateReqData) : SubRequest("/v2/redeem_code/use.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
