/*
 * Creates a v3 order from four values mapped by hand; test becomes "true" or "false" through
 * toString, and channel becomes the enum constant's name.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.api.SubRequest

internal class PayOrderRequestV3(private val appId: String, private val bizCode: String, private val test: Boolean, private val channel: MTSubAppOptions.Channel) : SubRequest("/v3/order/create.json") {
    override fun buildParams(): Map<String, String> = mapOf("app_id" to appId, "entrance_biz_code" to bizCode, "test" to test.toString(), "channel" to channel.name)
}
