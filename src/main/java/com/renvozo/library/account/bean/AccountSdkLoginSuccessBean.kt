/*
 * Three beans carry token sets at different stages. The login reply holds tokens, the user and the
 * flow flags. Each module client has its own extra token set. The session store reads back the
 * third form, where user data sits as strings in user_ex and suggested_info_ex.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.account.open.AccountUserBean

/** A login result: tokens (Unix seconds for the times), the user and the flow flags. */
class AccountSdkLoginSuccessBean {
    var access_token: String? = null
    var refresh_token: String? = null
    var expires_at: Long = 0
    var refresh_expires_at: Long = 0
    var refresh_time: Long = 0
    var open_access_token: String? = null
    var webview_token: String? = null
    var uid: String? = null
    var client_id: String? = null
    var platform: String? = null
    var user: AccountUserBean? = null
    /** The phone an association gave the account (the association's reply). */
    var assocPhone: String? = null
    var assocPhoneCc: String? = null
    var assocUid: String? = null
    var assocPhoneEncoded: String? = null
    /** The third-party account's name and avatar, after a platform login. */
    var externalUserInfo: ExternalUserInfo? = null

    class ExternalUserInfo {
        var screenName: String? = null
        var avatar: String? = null
    }
    var suggested_info: AccountUserBean? = null
    /**
     * Starts as an empty list, not null.
     */
    var moduleClientBeanList: List<AccountModuleClientBean> = emptyList()
    @SerializedName("register_process")
    var isRegister_process: Boolean = false
    var register_token: String? = null
    @SerializedName("need_verify_email")
    var isNeed_verify_email: Boolean = false
    @SerializedName("need_phone")
    var isNeed_phone: Boolean = false
    @SerializedName("bind_phone_suggest")
    var isBind_phone_suggest: Boolean = false
    var device_login_pwd: String? = null
    var is_register: Boolean = false
}

class AccountModuleClientBean {
    var client_id: String = ""
    var access_token: String? = null
    var refresh_token: String? = null
    var expires_at: Long = 0
    var refresh_expires_at: Long = 0
    var refresh_time: Long = 0
}

/** The stored login of one client, as the session store reads it back. */
class AccountSdkLoginConnectBean {
    var access_token: String? = null
    var refresh_token: String? = null
    var expires_at: Long = 0
    var refresh_expires_at: Long = 0
    var refresh_time: Long = 0
    var open_access_token: String? = null
    var webview_token: String? = null
    var uid: String? = null
    var user_ex: String? = null
    var suggested_info_ex: String? = null
    var moduleClients: List<AccountModuleClientBean>? = null
    var deltaT: Long = 0
    var past: Long = 0

    /**
     * Prints only the three timestamps, so tokens and user data stay out of any log line built
     * from it.
     */
    override fun toString(): String =
        "AccountSdkLoginConnectBean{expires_at=$expires_at, refresh_expires_at=$refresh_expires_at, refresh_time=$refresh_time}"
}
