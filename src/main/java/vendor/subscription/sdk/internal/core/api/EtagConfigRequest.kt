package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.EtagConfigResult

/** The SDK's config for an org and app, answered "304" when the etag is still current. */
class EtagConfigRequest(
    private val orgId: String,
    private val appId: String,
    private val etag: String,
    private val sceneBizCode: String
) : SubRequest("/v2/config/etag.json") {

    interface Callback {
        fun onSuccess(result: EtagConfigResult)
        fun onFailure(error: ErrorResult)
    }

    override fun buildParams(): Map<String, String> = mapOf(
        "org_id" to orgId, "app_id" to appId, "etag" to etag, "scene_biz_code" to sceneBizCode
    )
}
