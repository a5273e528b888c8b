package account.login.router

import account.session.AccountEvent
import account.session.AccountSessionManager
import account.session.LoginHistory
import account.session.LoginTimeHolder
import android.app.Activity
import com.renvozo.library.account.activity.login.LoginEvent
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.open.AccountSdk

/**
 * What every login does once the server said yes: keeps the session (tokens encrypted), records
 * the account in the login history, tells the app (event 18 with the page) and closes the page.
 */
object LoginSuccessHandler {
    @JvmStatic
    fun handle(activity: Activity, platform: String, bean: AccountSdkLoginSuccessBean) {
        AccountSessionManager.saveLoginSuccess(bean, AccountSdk.getClientId())
        LoginHistory.saveHistory(bean.user, platform, bean.device_login_pwd)
        LoginTimeHolder.lastLoginTime = System.currentTimeMillis()
        AccountSdk.getEventData().postValue(AccountEvent(18, LoginEvent(false, activity)))
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    @JvmStatic
    fun onLoginSuccess(activity: Activity, platform: String?, bean: AccountSdkLoginSuccessBean?) {
        handle(activity, platform ?: "", bean ?: return)
    }
}
