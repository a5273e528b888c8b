/*
 * Sends the app id, function code, scene and message id, all as given, to the function message
 * path.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest

internal class FunctionMessageRequest(private val appId: String, private val functionCode: String, private val scene: String, private val messageId: String) : SubRequest("/v2/function/message.json") {
    override fun buildParams(): Map<String, String> = mapOf("app_id" to appId, "function_code" to functionCode, "scene" to scene, "message_id" to messageId)
}
