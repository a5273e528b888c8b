/*
 * Posts to the account balance path with only the app id, sent exactly as given.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest

internal class AccountInfoRequest(private val appId: String) : SubRequest("/v2/user/account_balance.json") {
    override fun buildParams(): Map<String, String> = mapOf("app_id" to appId)
}
