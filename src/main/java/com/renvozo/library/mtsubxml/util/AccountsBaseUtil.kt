package com.renvozo.library.mtsubxml.util

import com.renvozo.library.mtsub.MTSub

/**
 * The signed-in user as the subscription windows see it: the account library's session, or the
 * user the app handed to MTSub.
 */
object AccountsBaseUtil {
    @JvmStatic
    fun isLogin(): Boolean = !MTSub.getUserIdAccessToken().isNullOrEmpty()

    @JvmStatic
    fun getUid(): String = if (isLogin()) MTSub.getUid() else ""

    @JvmStatic
    fun getAccessToken(): String = MTSub.getUserIdAccessToken() ?: ""
}
