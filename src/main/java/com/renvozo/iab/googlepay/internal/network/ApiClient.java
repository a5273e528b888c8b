package com.renvozo.iab.googlepay.internal.network;

import java.util.concurrent.TimeUnit;

/** Timeouts of the billing module's requests to the payment server. */
public final class ApiClient {
    private static long connectTimeoutMs = 10_000;
    private static long readTimeoutMs = 10_000;
    private static long writeTimeoutMs = 10_000;

    private ApiClient() {
    }

    public static void configure(long connectTimeout, long readTimeout, long writeTimeout, TimeUnit unit) {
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
