package account.session

import android.content.Context
import com.renvozo.library.application.BaseApplication

/** The account library's stored user data that logout with deleteUserCache drops: the login history. */
class AccountDbHelper private constructor() {

    fun clear() {
        BaseApplication.getApplication().getSharedPreferences("ACCOUNT_LOGIN_HISTORY", Context.MODE_PRIVATE)
            .edit().clear().commit()
    }

    companion object {
        private val instance = AccountDbHelper()

        @JvmStatic
        fun getInstance(): AccountDbHelper = instance
    }
}
