/*
 * Writes the upload SDK's log lines under one tag. info, warn and error are always written, while
 * debug lines appear only while PuffConfig.debugMode is set, and debugFormat formats its arguments
 * only then.
 */
package lib.common.puff.log;

import android.util.Log;

import com.renvozo.puff.PuffConfig;

/**
 * Log of the upload SDK; debug lines are written only while PuffConfig.debugMode is on.
 */
public final class Logger {
    private static final String TAG = "Puff";

    private Logger() {
    }

    public static void debug(String msg) {
        if (PuffConfig.debugMode) {
            Log.d(TAG, msg);
        }
    }

    public static void debugFormat(String format, Object... args) {
        if (PuffConfig.debugMode) {
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * The throwable's stack trace is logged along with the message.
     */
    public static void error(Throwable e, String msg) {
        Log.e(TAG, msg, e);
    }
}
