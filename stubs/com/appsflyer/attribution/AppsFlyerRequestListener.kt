/* Stand-in for the AppsFlyer attribution SDK's request listener. */
package com.appsflyer.attribution

interface AppsFlyerRequestListener {
    fun onSuccess()

    fun onError(errorCode: Int, errorDesc: String)
}
