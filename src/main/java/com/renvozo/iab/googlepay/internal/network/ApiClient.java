/*
 * Builds the Retrofit service for the payment server. The singleton keeps no client. Each
 * getApiService call creates a new OkHttpClient with the current static timeouts, and takes the
 * base URL from RequestExecutor's environment at that moment. So configure and setEnvironment
 * affect only services created after them.
 */
package com.renvozo.iab.googlepay.internal.network;

import com.renvozo.iab.googlepay.internal.network.api.MTApiService;
import com.renvozo.iab.googlepay.internal.network.request.RequestExecutor;
import com.renvozo.library.mtsub.ac.ACValue;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The billing module's client of the payment server, with its timeouts. The server is the
 * subscription server of the environment RequestExecutor holds, asked for at each request.
 */
public final class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * Kept in milliseconds, 10 seconds each until configure changes them. They are static, so they
     * are shared by every caller.
     */
    private static long connectTimeoutMs = 10_000;
    private static long readTimeoutMs = 10_000;
    private static long writeTimeoutMs = 10_000;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public MTApiService getApiService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(ACValue.getBaseUrl(RequestExecutor.getEnvironment()) + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MTApiService.class);
    }

    public static void configure(long connectTimeout, long readTimeout, long writeTimeout, TimeUnit unit) {
        // One unit applies to all three values, e.g. configure(5, 30, 30, SECONDS) stores 5000,
        // 30000 and 30000 ms.
        connectTimeoutMs = unit.toMillis(connectTimeout);
        readTimeoutMs = unit.toMillis(readTimeout);
        writeTimeoutMs = unit.toMillis(writeTimeout);
    }

    public static long connectTimeoutMs() {
        return connectTimeoutMs;
    }

    public static long readTimeoutMs() {
        return readTimeoutMs;
    }

    public static long writeTimeoutMs() {
        return writeTimeoutMs;
    }
}
