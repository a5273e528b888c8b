package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.MdStateReqData

/** Uses a redeem code for the signed-in user. */
internal class MdStateRequest(private val reqData: MdStateReqData) : SubRequest("/v2/redeem_code/use.json") {
    override fun buildParams(): Map<String, String> = mapOf(
        "app_id" to reqData.app_id.toString(),
        "redeem_code" to reqData.code
    )
}
