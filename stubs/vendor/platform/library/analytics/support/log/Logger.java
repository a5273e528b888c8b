package vendor.platform.library.analytics.support.log;

import android.util.Log;

/**
 * Stand-in for the analytics vendor kit's logger: writes to the platform log at its level (the
 * levels of android.util.Log; info by default).
 */
public final class Logger {
    private static final String TAG = "Teemo";

    private Logger() {
    }

    public static int getLevel() {
        return Log.isLoggable(TAG, Log.DEBUG) ? Log.DEBUG : Log.INFO;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
