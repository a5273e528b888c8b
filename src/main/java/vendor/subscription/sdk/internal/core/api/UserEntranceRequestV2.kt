/*
 * Fetches the user entrance v2, sending app_id, function_code and code exactly as given, with no
 * defaults or checks.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest

internal class UserEntranceRequestV2(private val appId: String, private val functionCode: String, private val code: String) : SubRequest("/v2/user/entrance_v2.json") {
    override fun buildParams(): Map<String, String> = mapOf("app_id" to appId, "function_code" to functionCode, "code" to code)
}
