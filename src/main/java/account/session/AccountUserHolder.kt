package account.session

import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.application.BaseApplication

/** The logged-in user as stored with the session (PREFERENCES_KEY_USER in ACCOUNT_TABLE). */
object AccountUserHolder {
    private const val KEY_USER = "PREFERENCES_KEY_USER"

    private fun prefs() = AccountPreferences(BaseApplication.getApplication(), "ACCOUNT_TABLE", true)

    @JvmStatic
    fun getCurrentUser(): AccountUserBean? =
        AccountJsonUtil.parseObject(prefs().getString(KEY_USER, null), AccountUserBean::class.java)

    @JvmStatic
    fun saveUser(user: AccountUserBean?) {
        if (user == null) return
        val prefs = prefs()
        prefs.putString(KEY_USER, AccountJsonUtil.toJson(user))
        prefs.commit()
    }

    /** Takes a new name and avatar for the current user. */
    @JvmStatic
    fun update(screenName: String?, avatar: String?) {
        val user = getCurrentUser() ?: return
        user.screen_name = screenName
        user.avatar = avatar
        saveUser(user)
    }
}
