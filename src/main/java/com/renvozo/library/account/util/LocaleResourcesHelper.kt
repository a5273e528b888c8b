package com.renvozo.library.account.util

import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/** A copy of the resources' configuration with another locale. */
object LocaleResourcesHelper {
    @JvmStatic
    fun createConfiguration(resources: Resources, locale: Locale): Configuration =
        Configuration(resources.configuration).apply { setLocale(locale) }
}
