package account.session

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.application.BaseApplication

/**
 * The accounts logged in on this device (newest first), kept as a JSON list in a private file.
 * One entry per uid; the device password lets the recent and switch pages log in again.
 */
object LoginHistory {
    private const val KEY = "history"

    private fun prefs() = AccountPreferences(BaseApplication.getApplication(), "ACCOUNT_LOGIN_HISTORY", true)

    @JvmStatic
    fun getHistoryJson(): String? = prefs().getString(KEY, null)

    @JvmStatic
    fun getHistoryList(): ArrayList<AccountSdkUserHistoryBean>? =
        AccountJsonUtil.parseList(getHistoryJson(), AccountSdkUserHistoryBean::class.java)?.let { ArrayList(it) }

    @JvmStatic
    fun getHistory(): ArrayList<AccountSdkUserHistoryBean> = getHistoryList() ?: ArrayList()

    /** The newest entry, or null. */
    @JvmStatic
    fun getLatestUser(): AccountSdkUserHistoryBean? = getHistoryList()?.firstOrNull()

    @JvmStatic
    fun getLastHistory(): AccountSdkUserHistoryBean? = getLatestUser()

    @JvmStatic
    fun lastUserHistory(): AccountSdkUserHistoryBean? = getLatestUser()

    @JvmStatic
    fun currentUser(): AccountSdkUserHistoryBean? = getLatestUser()

    private fun write(list: List<AccountSdkUserHistoryBean>) {
        val prefs = prefs()
        prefs.putString(KEY, AccountJsonUtil.toJson(list))
        prefs.commit()
    }

    /** Puts the entry first, replacing the one with the same uid. */
    @JvmStatic
    fun saveUserHistory(bean: AccountSdkUserHistoryBean) {
        val list = getHistory()
        list.removeAll { it.uid == bean.uid }
        list.add(0, bean)
        write(list)
    }

    /** Records a login of [user] by [platform] with the device password the server gave. */
    @JvmStatic
    fun saveHistory(user: AccountUserBean?, platform: String?, devicePassword: String?) {
        if (user == null) return
        val uid = user.id.toString()
        val bean = getHistory().firstOrNull { it.uid == uid } ?: AccountSdkUserHistoryBean()
        bean.uid = uid
        bean.screen_name = user.screen_name
        bean.avatar = user.avatar
        bean.phone = user.phone
        bean.phone_cc = user.phoneCc
        bean.email = user.email
        bean.platform = platform
        bean.isEnabled = true
        if (!devicePassword.isNullOrEmpty()) bean.devicePassword = devicePassword
        saveUserHistory(bean)
    }

    @JvmStatic
    fun removeHistory(bean: AccountSdkUserHistoryBean) {
        val list = getHistory()
        if (list.removeAll { it.uid == bean.uid }) write(list)
    }
}
