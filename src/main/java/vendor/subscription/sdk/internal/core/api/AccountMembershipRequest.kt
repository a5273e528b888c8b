/*
 * Asks the membership path with the app id as its only parameter, passed through unchanged.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest

internal class AccountMembershipRequest(private val appId: String) : SubRequest("/v2/user/membership.json") {
    override fun buildParams(): Map<String, String> = mapOf("app_id" to appId)
}
