/*
 * One helper builds every service. It adds a trailing slash to the host, as Retrofit requires of a
 * base URL, and plugs in Gson conversion. The factory methods differ only in the OkHttp client
 * they pass. There are two lazily built clients: one with 15-second connect and read timeouts, and
 * a copy of it that doesn't retry after a connection failure.
 */
package com.renvozo.library.account.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit services for the account server at a base URL. */
object ApiServiceFactory {
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
    }
    private val unretriedClient: OkHttpClient by lazy {
        client.newBuilder().retryOnConnectionFailure(false).build()
    }

    @JvmStatic
    val shared: ApiServiceFactory get() = this

    private fun <T> build(host: String, cls: Class<T>, okHttp: OkHttpClient): T =
        Retrofit.Builder()
            .baseUrl(if (host.endsWith("/")) host else "$host/")
            .client(okHttp)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(cls)

    @JvmStatic
    fun <T> create(host: String, cls: Class<T>): T = build(host, cls, client)

    @JvmStatic
    fun <T> createService(host: String, cls: Class<T>): T = build(host, cls, client)

    /** For calls that must not be sent twice (unbind, code checks). */
    @JvmStatic
    fun <T> createUnretriedService(host: String, cls: Class<T>): T = build(host, cls, unretriedClient)

    @JvmStatic
    fun <T> createSecureService(host: String, cls: Class<T>): T = build(host, cls, client)
}
