package account.session

import com.renvozo.library.account.open.AccountSdk

/** The web pages' token: (access token, expires_at, webview token) of the current login. */
class WebTokenManager private constructor() {
    @Volatile
    private var accessToken: String? = null
    @Volatile
    private var expiresAt: Long = 0
    @Volatile
    private var webToken: String? = null

    fun saveToken(accessToken: String?, expiresAt: Long, webToken: String?) {
        this.accessToken = accessToken
        this.expiresAt = expiresAt
        this.webToken = webToken
    }

    fun clear() = saveToken(null, 0, null)

    companion object {
        private val instance = WebTokenManager()

        @JvmStatic
        fun getInstance(): WebTokenManager = instance

        @JvmStatic
        fun getWebToken(): String? = instance.webToken

        /** The host the web token calls go to: the account server's. */
        @JvmStatic
        fun getEnvApiHost(): String = AccountSdk.getCurrentApiHost()
    }
}
