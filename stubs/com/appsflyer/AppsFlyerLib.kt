/*
 * Stand-in for the AppsFlyer attribution SDK (the served SDK needs its licence-verification
 * library, which isn't served). It keeps the key and the events it is given, sends nothing, and
 * answers a start with onError: the attribution service can't be reached from here.
 */
package com.appsflyer

import android.content.Context
import com.appsflyer.attribution.AppsFlyerRequestListener
import java.util.UUID

class AppsFlyerLib private constructor() {
    var devKey: String? = null
        private set
    val events = mutableListOf<String>()
    private val uid = UUID.randomUUID().toString()

    fun setDebugLog(debug: Boolean) {
    }

    fun init(key: String, listener: Any?, context: Context): AppsFlyerLib {
        devKey = key
        return this
    }

    fun start(context: Context, key: String, listener: AppsFlyerRequestListener?) {
        devKey = key
        listener?.onError(-1, "attribution service not reachable")
    }

    fun logEvent(context: Context, name: String, values: Map<String, Any>?) {
        events.add(name)
    }

    fun getAppsFlyerUID(context: Context): String = uid

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance() = instance
    }
}
