package account.session

import android.content.Context
import com.renvozo.library.account.sso.AccountSSOBean
import com.renvozo.library.application.BaseApplication
import standin.account.SiblingAppChannel

/**
 * Publishes this app's SSO bean (encrypted access token and client id) in a file of its own, and
 * reads a package's bean: this app's from its file, another app's from the channel they share.
 */
object SsoBeanSync {
    private const val FILE = "ACCOUNT_SSO"

    @JvmStatic
    fun sync(bean: AccountSSOBean) {
        BaseApplication.getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
            .putString(BaseApplication.getApplication().packageName, AccountJsonUtil.toJson(bean)).apply()
    }

    @JvmStatic
    fun clear() {
        BaseApplication.getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().apply()
    }

    @JvmStatic
    fun getSsoBean(context: Context, packageName: String): AccountSSOBean? =
        if (packageName != context.packageName) SiblingAppChannel.read(packageName)
        else AccountJsonUtil.parseObject(
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(packageName, null),
            AccountSSOBean::class.java
        )
}
