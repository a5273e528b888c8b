package com.renvozo.library.account.sso

/** What an app shares for single sign-on: its encrypted access token and client id. */
class AccountSSOBean {
    var access_token: String? = null
    var client_id: String? = null
}
