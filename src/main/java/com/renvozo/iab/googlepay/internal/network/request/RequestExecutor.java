package com.renvozo.iab.googlepay.internal.network.request;

/** The payment server's environment (0 online, 1 pre, 2 beta, 3 dev) for the billing requests. */
public final class RequestExecutor {
    private static int environment;

    private RequestExecutor() {
    }

    public static void setEnvironment(int env) {
        environment = env;
    }

    public static int getEnvironment() {
        return environment;
    }
}
