package com.renvozo.library.account.util

/** Languages the account pages force on some screens. */
object AccountLanauageUtil {
    @JvmStatic fun isChinese(): Boolean = java.util.Locale.getDefault().language == "zh"

    enum class AccountLanuage(val lanCode: String, val countryCode: String) { ZHCN("zh", "CN") }

    /** The app's language as the account pages name it ("zh-CN", "en"). */
    @JvmStatic
    fun getLanguage(): String = java.util.Locale.getDefault().toLanguageTag()
}
