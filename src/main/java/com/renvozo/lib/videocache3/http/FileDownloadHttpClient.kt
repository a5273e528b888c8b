package com.renvozo.lib.videocache3.http

import k.a0
import k.b0
import k.f_2

import java.util.concurrent.TimeUnit

import okhttp3.Protocol

/**
 * HTTP worker
 *
 */
object FileDownloadHttpClient {

    /**
     * Built once on first access and then shared by every call; Kotlin's lazy synchronizes that
     * first build. The timeouts below are in milliseconds.
     */
    val httpClient by lazy {
        a0.a().apply {
            i(false)
            j(false)
            P(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2))
            Q(5000, TimeUnit.MILLISECONDS)
            e(3000, TimeUnit.MILLISECONDS)
            T(5000, TimeUnit.MILLISECONDS)
            R(true)
        }.c()
    }

    /**
     * Creates a new call for the given [request].
     */
    fun newCall(request: b0): f_2 {
        return httpClient.a(request)
    }
}
