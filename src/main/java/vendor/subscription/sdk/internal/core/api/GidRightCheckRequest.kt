/*
 * Runs the gid rights check with the Long app id turned into its decimal string.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest

internal class GidRightCheckRequest(private val appId: Long) : SubRequest("/v2/rights/gid_check.json") {
    override fun buildParams(): Map<String, String> = mapOf("app_id" to appId.toString())
}
