package account.session

import account.login.router.AccountSdkUtils

/** The area code last used on the phone pages, or null. */
object AreaCodeCache {
    @JvmStatic
    fun cachedAreaCode(): String? = AccountSdkUtils.AREACODE.takeIf { it.isNotEmpty() }
}
