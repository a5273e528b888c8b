package com.renvozo.core.types;

import android.util.Log;

/**
 * Error log of the native types library's Java side.
 */
public final class NDebug {
    private static final String TAG = "mttypes";

    private NDebug() {
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logTaggedError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
