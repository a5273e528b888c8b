/*
 * A flat holder named by snake_case keys. The login history and switch-account list are held as
 * JSON arrays. The status and title bar heights are plain ints that stay 0 until set.
 */
package com.renvozo.library.account.bean

import com.google.gson.JsonArray

/** What the account web page is told about the app, the device and the login (its clientInfo). */
class AccountSdkMTAppClientInfo {
    var client_id: String? = null
    var client_secret: String? = null
    var version: String? = null
    var sdk_version: String? = null
    var os_type: String? = null
    var access_token: String? = null
    var expires_at: Long = 0
    var refresh_token: String? = null
    var refresh_expires_at: Long = 0
    var gid: String? = null
    var client_supports: String? = null
    var client_channel_id: String? = null
    var client_language: String? = null
    var accountUUID: String? = null
    var uid: String? = null
    var host_client_id: String? = null
    var module_client_id: String? = null
    var module_client_secret: String? = null
    var client_model: String? = null
    var device_name: String? = null
    var client_os: String? = null
    /**
     * Because these are JsonArray, Gson writes them as nested arrays rather than as quoted
     * strings.
     */
    var client_login_history: JsonArray? = null
    var client_switch_account_list: JsonArray? = null
    var status_bar_height: Int = 0
    var title_bar_height: Int = 0
}
