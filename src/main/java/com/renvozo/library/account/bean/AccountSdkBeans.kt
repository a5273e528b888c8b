/*
 * Plain holders for account server replies and login-flow data. Their field names follow the
 * snake_case keys the replies use. Numbers default to 0 and references to null, so a freshly built
 * bean carries no data until it is filled.
 */
package com.renvozo.library.account.bean

import java.io.Serializable

class AccountSdkIsRegisteredBean {
    class UserData {
        var id: Long = 0
        var screen_name: String? = null
        var avatar: String? = null
    }

    class ResponseInfo {
        var is_registered: Int = 0
        var current_user: UserData? = null
        var user: UserData? = null
    }
}

/** What the query-result page shows: the server's answer to a phone query, or one message. */
class AccountSdkLoginMethodBean : Serializable {
    var response: ResponseBean? = null

    companion object {
        /**
         * Builds a reply that carries only a message. exist, log_off_audit and log_off stay 0, and
         * loginMethodList stays null.
         */
        @JvmStatic
        fun create(msg: String?): AccountSdkLoginMethodBean =
            AccountSdkLoginMethodBean().also { it.response = ResponseBean().apply { this.msg = msg } }
    }

    class ResponseBean : Serializable {
        var exist: Int = 0
        var log_off_audit: Int = 0
        var log_off: Int = 0
        var msg: String? = null
        var loginMethodList: List<LoginMethod>? = null
    }
}

class AccountSdkUserStatusBean {
    class ResponseBean {
        var exist: Int = 0
        var log_off_audit: Int = 0
        var log_off: Int = 0
        var msg: String? = null
    }
}

class AccountSdkCheckOfflineBean {
    var meta: AccountApiResult.MetaBean? = null
    var response: Any? = null
}

class AccountSdkConfigBean {
    class Response
}

class AccountSdkFuzzyTokenBean {
    class ResponseBean {
        var fuzzy_token: String? = null
    }
}

class AccountAuthBean {
    class ResponseBean {
        var auth: String? = null
    }
}

class AccountSdkBindDataBean(var loginData: AccountSdkLoginSuccessBean? = null, var platform: String? = null) : Serializable

class AccountSdkSsoTokenListBean {
    var packageNames: List<String>? = null
}
