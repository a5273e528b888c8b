package com.renvozo.library.mtsubxml.data

import vendor.subscription.sdk.internal.data.AccountStatusResult

/** The last VIP info the server gave, for drawing a window before its own request returns. */
object VipInfoCache {
    private var vipInfo: AccountStatusResult? = null

    @JvmStatic
    fun getVipInfo(): AccountStatusResult? = vipInfo

    @JvmStatic
    fun saveVipInfo(info: AccountStatusResult?) {
        vipInfo = info
    }
}
