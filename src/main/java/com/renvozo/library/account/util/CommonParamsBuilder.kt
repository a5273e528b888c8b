package com.renvozo.library.account.util

import android.os.Build
import com.renvozo.library.account.open.AccountSdk
import java.util.Locale

/** The parameters every request to the account server carries: client id, SDK version, device and language. */
object CommonParamsBuilder {

    /** With the current login's access token, when there is one. */
    @JvmStatic
    fun base(): HashMap<String, String?> = hashMapOf(
        "client_id" to AccountSdk.getClientId(),
        "sdk_version" to AccountSdk.getSdkVersion(),
        "os_type" to "android",
        "device_model" to Build.MODEL,
        "client_language" to Locale.getDefault().toLanguageTag(),
    ).apply {
        AccountSdk.getAccessToken().takeIf { it.isNotEmpty() }?.let { this["access_token"] = it }
    }

    @JvmStatic
    fun create(): HashMap<String, String?> = base()

    /** With the token a web page handed over. */
    @JvmStatic
    fun create(commonToken: String?): HashMap<String, String?> = base().apply {
        if (!commonToken.isNullOrEmpty()) this["common_token"] = commonToken
    }

    @JvmStatic
    fun withToken(accessToken: String?): HashMap<String, String?> = base().apply {
        if (!accessToken.isNullOrEmpty()) this["access_token"] = accessToken
    }

    /** A copy of [source] (from AccountSdk.getCommonParamsSource()) to add a request's fields to. */
    @JvmStatic
    fun build(source: Map<String, String?>): HashMap<String, String?> = HashMap(source)

    @JvmStatic
    fun commonParams(): HashMap<String, String?> = base()

    @JvmStatic
    fun buildCommonParams(source: Map<String, String?>): HashMap<String, String?> = HashMap(source)
}
