package com.renvozo.library.mtsub.core.config

import android.content.Context
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtsub.MTSubAppOptions

/** The SDK's place and language: the api environment, the expected language, the application. */
object LocaleHelper {
    @JvmStatic
    var env: MTSubAppOptions.ApiEnvironment = MTSubAppOptions.ApiEnvironment.PRE

    @JvmStatic
    var language: String = ""

    /** An overseas build (Google channel): no sign-in needed for VIP lookups, Google restore. */
    @JvmStatic
    var isOverseasRelease: Boolean = false

    @JvmStatic
    fun isOverseas(): Boolean = isOverseasRelease

    /** The device is in Great Britain, where redeem codes are not offered. */
    @JvmStatic
    fun isGBEnv(): Boolean = java.util.Locale.getDefault().country == "GB"

    /** Set by MTSub.init. */
    @JvmStatic
    var context: Context? = null

    @JvmStatic
    fun getApplication(): Context? = context ?: BaseApplication.getApplication()

    /** The app id MTSub was set up with, as a page sends it. */
    @JvmStatic
    fun getDefaultAppId(): String = com.renvozo.library.mtsub.MTSub.getAppId().toString()

    @JvmStatic
    fun isGooglePlayChannel(): Boolean = vendor.subscription.sdk.internal.core.config.SubConfig.isGoogleChannel()
}
