package vendor.monitor.exit;

import android.content.Context;

/**
 * Stand-in for the app-exit monitor: keeps the extra info to attach to the next exit report; the
 * stand-in reports nothing.
 */
public final class ExitInfoReporter {
    private static volatile String appExitExtraInfo;

    private ExitInfoReporter() {
    }

    public static void setAppExitExtraInfo(Context context, String info) {
        appExitExtraInfo = info;
    }
}
