/*
 * Writes to one log tag. Debug messages are dropped until setEnabled(true), while errors are
 * always written.
 */
package com.renvozo.iab.googlepay.util;

import android.util.Log;

/** The billing module's log, on in the test environments. */
public final class SdkLogger {
    private static final String TAG = "MTGooglePay";
    /**
     * Off by default. It is a static flag shared by all callers.
     */
    private static boolean enabled;

    private SdkLogger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
