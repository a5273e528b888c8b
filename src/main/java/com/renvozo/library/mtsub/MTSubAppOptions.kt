/*
 * Holds app options made directly or through Builder, whose build() passes its fields to a private
 * constructor. Every construction configures DebugLog from ApiEnvironment, which also decides
 * isLogEnabled. The app id string is parsed once into a Long and the device id is stored as gid;
 * userIdAccessToken and privacyControl stay mutable.
 */
package com.renvozo.library.mtsub

import com.renvozo.library.mtsub.core.log.DebugLog
import com.renvozo.library.mtsub.core.log.DebugLogEntry

class MTSubAppOptions(
    val apiEnvironment: ApiEnvironment,
    var userIdAccessToken: String?,
    var privacyControl: Boolean,
    val autoLogin: Boolean,
    val expireTime: Long,
    appId: String?,
    deviceId: String?,
    appKey: String?
) {

    enum class ApiEnvironment {
        PRE,
        BETA,
        ONLINE,
        DEV
    }

    /**
     * Defaults are PRE, no autoLogin, expireTime 0, privacyControl on and a null appId; the
     * private setters leave the chained methods as the only writers.
     */
    class Builder {
        var apiEnvironment: ApiEnvironment = ApiEnvironment.PRE
            private set
        var autoLogin: Boolean = false
            private set
        var expireTime: Long = 0L
            private set
        var privacyControl: Boolean = true
            private set
        var appId: String? = null
            private set
        /**
         * These have no setters, so every built instance gets null for them, and getGid then
         * returns an empty string.
         */
        val appKey: String? = null
        val deviceId: String? = null
        val userIdAccessToken: String? = null

        fun apiEnvironment(apiEnvironment: ApiEnvironment): Builder {
            this.apiEnvironment = apiEnvironment
            return this
        }

        fun build(): MTSubAppOptions {
            return MTSubAppOptions(this)
        }

        fun appId(appId: String): Builder {
            this.appId = appId
            return this
        }

        /**
         * The flag and its expiry are set together in one call.
         */
        fun autoLogin(autoLogin: Boolean, expireTime: Long): Builder {
            this.autoLogin = autoLogin
            this.expireTime = expireTime
            return this
        }

        fun privacyControl(privacyControl: Boolean): Builder {
            this.privacyControl = privacyControl
            return this
        }
    }

    enum class Channel {
        DEFAULT,
        GOOGLE,
        ALL
    }

    init {
        // Logging is configured differently for the online environment
        when (apiEnvironment) {
            // Runs before appIdValue and gid are initialized, since initializers run in
            // declaration order; a new ApiEnvironment constant needs a branch here to get a
            // configure call.
            ApiEnvironment.BETA, ApiEnvironment.PRE, ApiEnvironment.DEV -> DebugLog.configure(DebugLogEntry(2))
            ApiEnvironment.ONLINE -> DebugLog.configure(DebugLogEntry(7))
        }
    }

    private constructor(builder: Builder) : this(
        builder.apiEnvironment,
        builder.userIdAccessToken,
        builder.privacyControl,
        builder.autoLogin,
        builder.expireTime,
        builder.appId,
        builder.deviceId,
        builder.appKey
    )

    override fun toString(): String {
        return "MTSubAppOptions(apiEnvironment='" + apiEnvironment + "',userIdAccessToken='" + userIdAccessToken +
            "',privacyControl='" + privacyControl + "')"
    }

    /**
     * For example, "12345" becomes 12345, while null or "abc" becomes 0.
     */
    private val appIdValue: Long = appId?.toLongOrNull() ?: 0L
    private val gid: String = deviceId ?: ""

    fun getAppId(): Long = appIdValue

    fun getGid(): String = gid

    /** Logs are on outside the ONLINE environment. */
    fun isLogEnabled(): Boolean = apiEnvironment != ApiEnvironment.ONLINE

    /** The entrance data (its redeem code prefixes) is loaded at init; no builder setting turns it off. */
    fun isPreloadEntrance(): Boolean = true

    fun setAppId(str: String?) {
    }

    fun setDeviceId(str: String?) {
    }

    fun setAppKey(str: String?) {
    }
}
