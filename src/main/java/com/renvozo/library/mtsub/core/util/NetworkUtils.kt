/*
 * Reports whether the device has a connected active network.
 */
package com.renvozo.library.mtsub.core.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context or a missing service yields false, as does having no active network.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
