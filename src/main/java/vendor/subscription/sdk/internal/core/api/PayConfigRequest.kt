/*
 * Fetches the pay config for an order on a given channel, sending fieldsOf(reqData) and a channel
 * parameter holding the constant's declared name, as Enum.name gives it.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.PayConfigReqData

internal class PayConfigRequest(private val reqData: PayConfigReqData, private val channel: MTSubAppOptions.Channel) : SubRequest("/v2/order/pay_config.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData) + ("channel" to channel.name)
}
