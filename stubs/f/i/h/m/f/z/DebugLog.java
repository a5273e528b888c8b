// Stand-in for the camera kit's node framework (the vendor camera kit isn't available here).
package f.i.h.m.f.z;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable("MTCamera", Log.DEBUG);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
