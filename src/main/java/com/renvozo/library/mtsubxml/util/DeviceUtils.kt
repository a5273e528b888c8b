package com.renvozo.library.mtsubxml.util

import java.util.Locale

/**
 * The device's language category for the product texts: 1 for the languages that write a count and
 * its unit together (Chinese, Japanese, Korean), 3 for the others, which put a space between them.
 */
object DeviceUtils {
    @JvmStatic
    fun getDeviceCategory(): Int = when (Locale.getDefault().language) {
        "zh", "ja", "ko" -> 1
        else -> 3
    }
}
