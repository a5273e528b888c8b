package com.renvozo.library.account.util

/** Languages the account pages force on some screens. */
object AccountLanauageUtil {
    enum class AccountLanuage(val lanCode: String, val countryCode: String) { ZHCN("zh", "CN") }
}
