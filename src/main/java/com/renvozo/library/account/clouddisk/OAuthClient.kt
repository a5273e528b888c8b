package com.renvozo.library.account.clouddisk

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renvozo.library.account.open.AccountSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * A cloud disk's OAuth for the logged-in account (also named CloudDiskModel, the class a
 * CloudDiskLoginSession names): it asks the account server for a one-time authorization code for
 * the logged-in user (by the access token, or with a phone and the SMS code sent to it), then
 * redeems the code as the cloud disk does. A host app may hand in a subclass with its own
 * [clientId].
 */
open class OAuthClient {

    /** The cloud disk's client id at the account server. */
    open val clientId: String get() = "cloud_disk"

    open suspend fun oauth(accessToken: String?): OAuthResult = oauthLogin(accessToken)

    open suspend fun oauthLogin(accessToken: String?): OAuthResult = authorize(accessToken, emptyMap())

    open suspend fun oauthLogin(accessToken: String?, areaCode: String, phone: String, verifyCode: String): OAuthResult =
        authorize(accessToken, mapOf("phone_cc" to areaCode, "phone" to phone, "verify_code" to verifyCode))

    open suspend fun requestSmsVerifyCode(accessToken: String?, areaCode: String, phone: String): OAuthResult =
        result(post("account/oauth/verify_code.json", accessToken, mapOf("phone_cc" to areaCode, "phone" to phone)))

    private suspend fun authorize(accessToken: String?, params: Map<String, String>): OAuthResult {
        val granted = post("account/oauth/authorize.json", accessToken, params + ("client_id" to clientId))
        val code = granted.get("response")?.takeIf { it.isJsonObject }?.asJsonObject?.get("code")?.asString ?: return result(granted)
        return result(post("account/oauth/authorization_code.json", null, mapOf("code" to code, "client_id" to clientId)))
    }

    private fun result(body: JsonObject): OAuthResult {
        val meta = body.get("meta")?.takeIf { it.isJsonObject }?.asJsonObject
        val code = meta?.get("code")?.asInt ?: -1
        return OAuthResult(code == 0, code, meta?.get("msg")?.takeIf { !it.isJsonNull }?.asString)
    }

    private suspend fun post(path: String, accessToken: String?, params: Map<String, String>): JsonObject = withContext(Dispatchers.IO) {
        runCatching {
            val connection = URL(AccountSdk.getCurrentApiHost() + path).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            if (!accessToken.isNullOrEmpty()) connection.setRequestProperty("Access-Token", accessToken)
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            val form = params.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
            connection.outputStream.use { it.write(form.toByteArray()) }
            JsonParser.parseString(connection.inputStream.bufferedReader().use { it.readText() }).asJsonObject
        }.getOrElse {
            JsonObject().apply { add("meta", JsonObject().apply { addProperty("code", -1) }) }
        }
    }
}

/** The cloud disk's answer. */
class OAuthResult(val isSuccessful: Boolean, val code: Int, val msg: String?)
