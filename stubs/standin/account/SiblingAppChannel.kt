package standin.account

import account.session.TokenCipher
import com.renvozo.library.account.sso.AccountSSOBean
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the channel through which the account server's other apps on this device share
 * their login for single sign-on: each app publishes its access token and client id, encrypted.
 * No such app is installed here; a test plays one by logging it in on the stand-in server and
 * publishing its login with [publish]; [read] hands it to this app's account library.
 */
object SiblingAppChannel {
    private val published = ConcurrentHashMap<String, AccountSSOBean>()

    @JvmStatic
    fun publish(packageName: String, clientId: String, accessToken: String) {
        published[packageName] = AccountSSOBean().apply {
            client_id = TokenCipher.transform(clientId, true)
            access_token = TokenCipher.transform(accessToken, true)
        }
    }

    @JvmStatic
    fun read(packageName: String): AccountSSOBean? = published[packageName]

    @JvmStatic
    fun clear() = published.clear()
}
