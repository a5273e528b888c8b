// Stand-in for the media kit's online performance log (a reporting service of the maker's): it is
// off here, so traces and logs are only written to the debug log.
package com.renvozo.library.media.renderarch.arch.statistics;

import android.util.Log;

public final class OnlineLogHelper {
    private static final String TAG = "OnlineLogHelper";

    private OnlineLogHelper() {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static void startTrace(String tag, int thread) {
        Log.d(TAG, "trace start " + tag + " thread " + thread);
    }

    public static void endTrace(String tag, int thread) {
        Log.d(TAG, "trace end " + tag + " thread " + thread);
    }

    public static void startLog(String name, int thread) {
        Log.d(TAG, "log start " + name + " thread " + thread);
    }

    public static void endLog(String name, int thread) {
        Log.d(TAG, "log end " + name + " thread " + thread);
    }
}
