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

    /** Takes the phone now bound to the current user (country code 0 and no number: none). */
    @JvmStatic
    fun updatePhone(phoneCc: Int, phone: String?) {
        val user = getCurrentUser() ?: return
        user.phoneCc = if (phoneCc == 0) null else phoneCc.toString()
        user.phone = phone
        user.isHasPhone = !phone.isNullOrEmpty()
        saveUser(user)
    }

    @JvmStatic
    fun updatePhone(phoneCc: String?, phone: String?) = updatePhone(phoneCc?.toIntOrNull() ?: 0, phone)

    /** Takes the phone associated with the current user from an association's result. */
    @JvmStatic
    fun updateAssocUser(context: android.content.Context, data: com.renvozo.library.account.bean.AccountSdkLoginSuccessBean) {
        val user = getCurrentUser() ?: return
        user.assocPhone = data.assocPhone
        user.assocPhoneCc = data.assocPhoneCc
        user.assocUid = data.assocUid
        user.assocPhoneEncoded = data.assocPhoneEncoded
        saveUser(user)
    }
}
