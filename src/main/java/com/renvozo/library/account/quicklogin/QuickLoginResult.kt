package com.renvozo.library.account.quicklogin

/** The carrier kit's answer for the number on this device: the fields the server checks it by. */
class QuickLoginResult(val securityPhone: String?, private val params: Map<String, String>) {
    fun toParams(): HashMap<String, String?> = HashMap(params)
}
