/*
 * Fetches the user entrance, always sending one fixed parameter: scope set to user.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest

internal class UserEntranceRequest() : SubRequest("/v2/user/entrance.json") {
    override fun buildParams(): Map<String, String> = mapOf("scope" to "user")
}
