package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.ProgressRequestBody

/** The store transactions the server has recorded for a purchase token. */
class ProgressRequest(private val body: ProgressRequestBody) : SubRequest("/v2/iab/progress.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(body)
}
