/*
 * Two lazily built OkHttp clients; building the VIP one also builds the shared one it derives
 * from.
 */
package com.renvozo.library.mtsub.core.http

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The SDK's two HTTP clients; the VIP one waits longer. */
object HttpClients {
    private val sharedClient by lazy {
        OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
    }
    private val sharedVipClient by lazy {
        // newBuilder keeps the 10s connect timeout and shares the connection pool.
        sharedClient.newBuilder().readTimeout(30, TimeUnit.SECONDS).build()
    }

    @JvmStatic
    fun getClient(): OkHttpClient = sharedClient

    @JvmStatic
    fun getVipClient(): OkHttpClient = sharedVipClient
}
