/*
 * Static holder for the billing module's Application and environment number, and for a store
 * country code kept in private shared preferences. init must run first. Without an application,
 * saving does nothing and reading returns an empty string.
 */
package com.renvozo.iab.googlepay.internal.helper;

import android.app.Application;
import android.content.Context;

/** The billing module's application, environment and the store country it last learnt. */
public final class GooglePayHelper {
    private static Application application;
    private static int environment;

    private GooglePayHelper() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void setEnvironment(int env) {
        environment = env;
    }

    public static int getEnvironment() {
        return environment;
    }

    public static void saveCountryCode(String countryCode) {
        if (application != null) {
            // apply writes to disk asynchronously, but the new value is visible in memory to the
            // next read at once.
            application.getSharedPreferences("mtgooglepay", Context.MODE_PRIVATE).edit()
                    .putString("country_code", countryCode).apply();
        }
    }

    public static String getCountryCode() {
        return application == null ? "" : application.getSharedPreferences("mtgooglepay", Context.MODE_PRIVATE)
                .getString("country_code", "");
    }
}
