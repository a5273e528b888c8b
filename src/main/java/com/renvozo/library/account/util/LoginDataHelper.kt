package com.renvozo.library.account.util

import account.login.router.AccountSdkUtils

/** Extra query parameters for the protection page, and the captcha ready to send. */
object LoginDataHelper {
    @JvmStatic
    fun createParams(platform: String?, token: String?): String =
        buildString {
            if (!platform.isNullOrEmpty()) append("&platform=").append(platform)
            if (!token.isNullOrEmpty()) append("&token=").append(token)
        }

    @JvmStatic
    fun formatCaptcha(captcha: String?): String = AccountSdkUtils.signCaptcha(captcha)
}
