package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.CommonRequestData

/** A request whose path, method and params the caller gives; the raw answer is passed on. */
internal class CommonRequest(private val reqData: CommonRequestData) : SubRequest(reqData.path) {
    override fun buildParams(): Map<String, String> = reqData.params
}
