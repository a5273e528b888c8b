/*
 * Creates an order from a state through the given channel; the parameters are fieldsOf(reqData)
 * plus channel, the enum's name, which replaces any channel key fieldsOf returned.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.PayStateReqData

internal class PayOrderRequest(private val reqData: PayStateReqData, private val channel: MTSubAppOptions.Channel) : SubRequest("/v2/order/create_by_state.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData) + ("channel" to channel.name)
}
