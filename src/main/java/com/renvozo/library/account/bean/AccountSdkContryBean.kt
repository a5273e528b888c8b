package com.renvozo.library.account.bean

/** The area code the user picked, sent back to the account web page. */
class AccountSdkContryBean {
    var country: Int = 0
}
