package com.renvozo.library.mtsubxml.util

import com.renvozo.library.mtsub.MTSub

/**
 * The signed-in user as the subscription windows see it: the access token and uid the app hands to
 * MTSub when the user signs in.
 */
object AccountsBaseUtil {
    @JvmStatic
    fun isLogin(): Boolean = !MTSub.getUserIdAccessToken().isNullOrEmpty()

    @JvmStatic
    fun getUid(): String = if (isLogin()) MTSub.getUid() else ""

    @JvmStatic
    fun getAccessToken(): String = MTSub.getUserIdAccessToken() ?: ""
}
