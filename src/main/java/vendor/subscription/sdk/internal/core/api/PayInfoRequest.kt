/*
 * Calls the pay info endpoint with four keys built by hand; isGSubs is sent as the string it is
 * given, so callers pass its string form.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest

internal class PayInfoRequest(private val appId: String, private val functionCode: String, private val code: String, private val isGSubs: String) : SubRequest("/v2/order/pay_info.json") {
    override fun buildParams(): Map<String, String> = mapOf("app_id" to appId, "function_code" to functionCode, "code" to code, "is_g_subs" to isGSubs)
}
