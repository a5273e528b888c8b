/*
 * Holds one lazily built OkHttp client that every caller shares, and creates calls on it.
 * Redirects are not followed, so a 3xx response reaches the caller unchanged.
 */
package com.renvozo.lib.videocache3.http

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

import java.util.concurrent.TimeUnit

import okhttp3.Protocol

/**
 * HTTP worker
 *
 */
object FileDownloadHttpClient {

    val httpClient by lazy {
        OkHttpClient.Builder().apply {
            followRedirects(false)
            followSslRedirects(false)
            protocols(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2))
            // Reads and writes time out after 5000 ms and connecting after 3000 ms. OkHttp retries
            // connection failures on its own.
            readTimeout(5000, TimeUnit.MILLISECONDS)
            connectTimeout(3000, TimeUnit.MILLISECONDS)
            writeTimeout(5000, TimeUnit.MILLISECONDS)
            retryOnConnectionFailure(true)
        }.build()
    }

    /**
     * Creates a new call for the given [request].
     */
    fun newCall(request: Request): Call {
        return httpClient.newCall(request)
    }
}
