package com.renvozo.library.mtsubxml.manager

import com.renvozo.library.mtsub.ac.ACValue

/** Addresses of the subscription server's web pages. */
object SubUrls {
    /** The page of [type] (5: the bean wallet) on the subscription server. */
    @JvmStatic
    fun webUrl(type: Int, page: Int, appId: Long, extra: String, isDark: Boolean): String =
        ACValue.getBaseUrl(0) + "/h5/page.html?type=$type&page=$page&app_id=$appId&extra=$extra&dark=${if (isDark) 1 else 0}"
}
