package com.renvozo.sdk.config

/**
 * The account library's registration settings. Email registration here goes straight to the
 * server's token request: no reCAPTCHA page can be reached from this build.
 */
object InternalAccountConfig {
    @JvmStatic
    fun isEmailNotRegisteredMode(): Boolean = true

    /** The web pages' base URL on [host]. */
    @JvmStatic
    fun getH5Url(host: String?): String = (host ?: "").trimEnd('/')
}
