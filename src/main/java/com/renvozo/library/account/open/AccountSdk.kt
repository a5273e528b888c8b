package com.renvozo.library.account.open

import android.util.Log
import androidx.lifecycle.MutableLiveData
import account.session.AccountEvent
import account.session.AccountSessionManager
import account.session.AccountUserHolder
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.CommonParamsBuilder
import org.json.JSONObject

/**
 * The account library's facade: the client's settings (client id and secret, API host,
 * environment) and the current login as the session store holds it.
 */
object AccountSdk {
    private var clientId: String = ""
    private var clientSecret: String = ""
    private var apiHost: String = ""
    private var environment: Int = 0
    private var countryCode: String? = null
    private var disabledPlatforms: List<AccountSdkPlatform> = emptyList()
    private var platforms: List<AccountSdkPlatform> =
        listOf(AccountSdkPlatform.SMS, AccountSdkPlatform.PHONE_PASSWORD, AccountSdkPlatform.EMAIL, AccountSdkPlatform.GOOGLE)
    private var platformApi: PlatformApi? = com.renvozo.library.account.util.platform.PlatformSignIn
    private var accountHook: AccountHook? = null
    private val loginStateLiveData = MutableLiveData<Boolean>()
    private var initialized = false
    private val eventData = MutableLiveData<AccountEvent>()
    private var logger: AccountLogReport = object : AccountLogReport() {
        override fun report(level: Level, tag: String, content: JSONObject) {
            Log.println(if (level == Level.E) Log.ERROR else Log.INFO, tag, content.toString())
        }
    }

    /** Sets the client this app logs in as and the account server's host. */
    @JvmStatic
    fun init(clientId: String, clientSecret: String, apiHost: String, environment: Int = 0) {
        this.clientId = clientId
        this.clientSecret = clientSecret
        this.apiHost = apiHost
        this.environment = environment
        initialized = true
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun getClientId(): String = clientId

    @JvmStatic
    fun getClientSecret(): String = clientSecret

    @JvmStatic
    fun clientSecret(): String = clientSecret

    /** Key passwords are encoded with for the server: the client id, which every request carries. */
    @JvmStatic
    fun encryptionKey(): String = clientId

    /** The account server's base URL; the `standin.server` setting, when set, points it here. */
    @JvmStatic
    fun getCurrentApiHost(): String {
        val host = System.getProperty("standin.server")?.takeIf { it.isNotEmpty() } ?: apiHost
        return if (host.endsWith("/")) host else "$host/"
    }

    @JvmStatic
    fun currentApiHost(): String = getCurrentApiHost()

    @JvmStatic
    fun getEnvironment(): Int = environment

    @JvmStatic
    fun getCountryCode(): String? = countryCode

    @JvmStatic
    fun getDisabledPlatforms(): List<AccountSdkPlatform> = disabledPlatforms

    /** The ways to log in this app offers, in the order the pages list them. */
    @JvmStatic
    fun getPlatforms(): List<AccountSdkPlatform> = platforms

    @JvmStatic
    fun clientConfigs(): List<AccountSdkPlatform> = platforms

    @JvmStatic
    fun getThirdPartyConfig(): List<AccountSdkPlatform> = platforms

    /** The web pages' account settings; this app hands none. */
    @JvmStatic
    fun getH5AccountConfigs(): Any? = null

    @JvmStatic
    fun getDisabledPlatforms(h5Configs: Any?): MutableList<AccountSdkPlatform> = ArrayList(disabledPlatforms)

    /** Third-party sign-in (Google is the platform this app offers). */
    @JvmStatic
    fun getPlatformApi(): PlatformApi? = platformApi

    @JvmStatic
    fun getSsoHandler(): PlatformApi? = platformApi

    /** The platform ids a history entry's platform is checked against (third-party or not). */
    @JvmStatic
    fun getPlatformId(): List<AccountSdkPlatform> = platforms

    /** Whether "log in another way" opens the default (platform) page: only with a third-party platform. */
    @JvmStatic
    fun isDefaultLoginEnabled(): Boolean = isPlatformLoginEnabled()

    /** The label the host gives logins the SDK's own pages start; this app gives none. */
    @JvmStatic
    fun getDefaultSessionLabel(): String? = null

    @JvmStatic
    fun isPlatformLoginEnabled(): Boolean = platforms.any { AccountSdkPlatform.isThirdPartAccount(it.value) }

    /** Single sign-on with sibling apps: none share a login with this app. */
    @JvmStatic
    fun isSsoLoginEnabled(): Boolean = false

    @JvmStatic
    fun isAccountLocked(): Boolean = false

    @JvmStatic
    fun isLoginCheckEnabled(): Boolean = true

    @JvmStatic
    fun getAccountHook(): AccountHook? = accountHook

    @JvmStatic
    fun getHook(): AccountHook? = accountHook

    @JvmStatic
    fun getWebHost(): String = getCurrentApiHost()

    @JvmStatic
    fun getHost(): String = getCurrentApiHost()

    @JvmStatic
    fun getEventLiveData(): MutableLiveData<AccountEvent> = eventData

    /** True while an ad login page shows. */
    @JvmStatic
    fun getLoginStateLiveData(): MutableLiveData<Boolean> = loginStateLiveData

    /**
     * Opens the bind-phone page in [mode]: one-tap binding of the SIM's number when the device has
     * a carrier's SIM (it offers SMS binding too), else binding by SMS code. [bean] carries the
     * login it finishes, if any.
     */
    @JvmStatic
    fun startBind(activity: android.app.Activity, mode: com.renvozo.library.account.common.enums.BindUIMode,
                  bean: com.renvozo.library.account.bean.AccountSdkBindDataBean, fromLogin: Boolean) {
        val handleCode = activity.intent.getStringExtra("handle_code") ?: "0"
        val intent = if (account.session.MobileOperatorResolver.getCurrentOperator(activity) != null) {
            android.content.Intent(activity, com.renvozo.library.account.activity.bind.AccountQuickBindActivity::class.java)
                .putExtra("UiMode", mode).putExtra("bind_data", bean).putExtra("handle_code", handleCode)
        } else {
            com.renvozo.library.account.activity.bind.AccountSdkBindActivity.createIntent(activity, mode, bean, handleCode, true, true)
        }
        activity.startActivityForResult(intent, 1)
    }

    /** Whether a phone that another account has is offered as a verification phone (association); this app doesn't. */
    @JvmStatic
    fun isPreBindVerify(): Boolean = false

    /** The host app's hook on the bind page (told when the number page shows). */
    interface BindUiHandler {
        fun onInputPageShown()
    }

    /** This app sets none. */
    @JvmStatic
    fun getBindUiHandler(): BindUiHandler? = null

    /** A colour the host app gives the pages' links. */
    interface LinkColorConfig {
        fun getLinkColor(): Int
    }

    /** This app gives none: the pages' own link colour is used. */
    @JvmStatic
    fun getLinkColorConfig(): LinkColorConfig? = null

    @JvmStatic
    fun getSdkVersion(): String = "1.0"

    @JvmStatic
    fun getLogger(): AccountLogReport = logger

    @JvmStatic
    fun getEventData(): MutableLiveData<AccountEvent> = eventData

    @JvmStatic
    fun getCommonParams(): HashMap<String, String?> = CommonParamsBuilder.base()

    @JvmStatic
    fun getCommonParamsSource(): HashMap<String, String?> = CommonParamsBuilder.base()

    /** The current login of the main client, read from the session store. */
    @JvmStatic
    fun getLoginInfo(): AccountSdkLoginConnectBean = AccountSessionManager.loadConnectBean(clientId)

    @JvmStatic
    fun getAccessToken(): String = getAccessToken(getLoginInfo())

    @JvmStatic
    fun getAccessToken(bean: AccountSdkLoginConnectBean?): String = bean?.access_token ?: ""

    @JvmStatic
    fun getLoginToken(): String = getAccessToken()

    @JvmStatic
    fun isLogin(): Boolean = AccountSessionManager.hasAccessToken(getLoginInfo())

    @JvmStatic
    fun getUid(): String = getLoginInfo().uid ?: ""

    @JvmStatic
    fun getLoginUid(): String = if (isLogin()) getUid() else ""

    @JvmStatic
    fun getCurrentUid(): String = if (isLogin()) getUid() else (AccountUserHolder.getCurrentUser()?.id?.toString() ?: "")

    /** The logged-in user, or null when no one is logged in. */
    @JvmStatic
    fun getUserBean(refresh: Boolean): AccountUserBean? = if (isLogin()) AccountUserHolder.getCurrentUser() else null

    @JvmStatic
    fun getAccountUser(refresh: Boolean): AccountUserBean? = getUserBean(refresh)

    /** Extra parameters the host app adds to the login statistics (none here). */
    @JvmStatic
    fun getAnalyticsExtra(): Map<String, String>? = null

    private var platformLoginHandler: sdk.mobile.library.account.open.PlatformLoginHandler? = null

    /** The account web page's platform sign-in, when the host app has one (none is set here). */
    @JvmStatic
    fun getPlatformLoginHandler(): sdk.mobile.library.account.open.PlatformLoginHandler? = platformLoginHandler

    @JvmStatic
    fun setPlatformLoginHandler(handler: sdk.mobile.library.account.open.PlatformLoginHandler?) {
        platformLoginHandler = handler
    }

    /** The platforms this app can sign in with, as the account web page is told ("google,facebook"). */
    @JvmStatic
    fun getClientSupports(): String = platforms.filter { AccountSdkPlatform.isThirdPartAccount(it.value) }.joinToString(",") { it.value }

    @JvmStatic
    fun getChannelId(): String = ""

    /** The accounts this device may switch to, as JSON for the account web page. */
    @JvmStatic
    fun getSwitchAccountList(): String? = account.session.LoginHistory.getHistoryJson()

    @JvmStatic
    fun getExpiresAt(): Long = getLoginInfo().expires_at

    @JvmStatic
    fun getRefreshToken(): String = getLoginInfo().refresh_token ?: ""

    @JvmStatic
    fun getRefreshExpiresAt(): Long = getLoginInfo().refresh_expires_at

    /** Requests go out as [clientId] again (a page opened for another client switched it). */
    @JvmStatic
    fun updateClientInfo(clientId: String, clientSecret: String) {
        this.clientId = clientId
        this.clientSecret = clientSecret
    }
}
