package com.renvozo.library.account.open

import com.renvozo.library.account.bean.AccountSdkPhoneExtra

/** A login request: the UI and the options a LoginSession takes from it. */
class LoginBuilder(val ui: UI) {
    var scene: DefaultLoginScene = DefaultLoginScene.DEFAULT
    var phoneExtra: AccountSdkPhoneExtra? = null
    var bindToken: String? = null
    var extraToken: String? = null
    var isNeedCheckPhone = false
    var isRegisterOnly = false
    var isFromWeb = false
    var phoneBinding = false

    /** Marks the request as coming from the switch-account page (phone-bound accounts only). */
    fun setFlag(flag: Boolean): LoginBuilder = apply { phoneBinding = flag }

    override fun toString(): String = "LoginBuilder(ui=$ui, scene=$scene, registerOnly=$isRegisterOnly)"
}
