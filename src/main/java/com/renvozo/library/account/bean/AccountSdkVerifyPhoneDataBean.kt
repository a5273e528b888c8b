package com.renvozo.library.account.bean

import java.io.Serializable

/** The phone a code is sent to and checked for: area code, number, code type, and for queries the account. */
class AccountSdkVerifyPhoneDataBean : Serializable {
    var phoneCC: String? = null
    var phoneNum: String? = null
    var type: String? = null
    var accountId: String? = null
    var accountName: String? = null
    var pwd: String? = null
    var from: Int = 0
}
