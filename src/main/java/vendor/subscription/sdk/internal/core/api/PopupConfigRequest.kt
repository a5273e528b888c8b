/*
 * Fetches the entrance popup config, sending as its parameters whatever fieldsOf derives from a
 * PayOrderReqDataV2.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.PayOrderReqDataV2

internal class PopupConfigRequest(private val reqData: PayOrderReqDataV2) : SubRequest("/v2/entrance/popup_config.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
