package shared.app.core.net.config.url

import lib.base.common.net.config.NetConstants

/** Addresses of the app's web pages on its server. */
object UrlConfig {
    @JvmStatic
    fun getLoginAccount(): String = NetConstants.SERVER + "snappass/h5/account"

    @JvmStatic
    fun getService(): String = NetConstants.SERVER + "snappass/h5/service"

    @JvmStatic
    fun getPrivacy(): String = NetConstants.SERVER + "snappass/h5/privacy"
}
