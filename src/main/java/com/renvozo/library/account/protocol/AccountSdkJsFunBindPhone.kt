package com.renvozo.library.account.protocol

import android.content.Intent
import account.session.AccountJsonUtil

/**
 * The script that hands the account web page the result of binding a phone, under the handler
 * code the page gave (the bind page's "handle_code" extra).
 */
object AccountSdkJsFunBindPhone {

    @JvmStatic
    fun script(intent: Intent?, data: Map<String, String?>): String {
        val handler = intent?.getStringExtra("handle_code") ?: "0"
        return "javascript:WebviewJsBridge.postMessage({handler: " + handler + ",data: " + AccountJsonUtil.toJson(data) + "});"
    }

    /** The phone now bound to the account. */
    @JvmStatic
    fun getBindResultScript(intent: Intent?, phoneCc: String?, phone: String?): String =
        script(intent, mapOf("phone_cc" to phoneCc, "phone" to phone))

    /** The phone associated with the account, and the account it belongs to. */
    @JvmStatic
    fun getAssocResultScript(intent: Intent?, phoneCc: String?, phone: String?, uid: String?): String =
        script(intent, mapOf("assoc_phone_cc" to phoneCc, "assoc_phone" to phone, "assoc_uid" to uid))
}
