/*
 * Holds a device-password check reply: validity, the stored password, history, profile and VIP
 * data. Only VipBean is Serializable, which the Serializable SSO DataBean needs for its vip field.
 */
package com.renvozo.library.account.bean

class AccountSdkCheckDevicePwdBean {
    class VipBean : java.io.Serializable {
        var vipIcon: String? = null
    }

    class ResponseBean {
        var isValid: Boolean = false
        var vip: VipBean? = null
        var loginHistory: String? = null
        var deviceLoginPwd: String? = null
        var screenName: String? = null
        var avatar: String? = null
        var loginMethodList: List<LoginMethod>? = null
    }
}
