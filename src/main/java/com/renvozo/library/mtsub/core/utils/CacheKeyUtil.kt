package com.renvozo.library.mtsub.core.utils

import com.renvozo.library.mtsub.core.config.LocaleHelper

/** The image cache's key for the app's own images: it changes when the app is updated. */
object CacheKeyUtil {
    @JvmStatic
    fun getKey(): String {
        val context = LocaleHelper.getApplication() ?: return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime.toString()
        } catch (e: Exception) {
            ""
        }
    }
}
