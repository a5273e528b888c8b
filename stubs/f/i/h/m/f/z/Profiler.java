// Stand-in for the camera kit's node framework (the vendor camera kit isn't available here).
package f.i.h.m.f.z;

import android.util.Log;

/** Times node callbacks when the MTCameraProfile tag is loggable at DEBUG. */
public final class Profiler {
    private Profiler() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable("MTCameraProfile", Log.DEBUG);
    }

    public static void record(Object node, String event, long startMillis) {
        Log.d("MTCameraProfile", node.getClass().getSimpleName() + "." + event + " "
                + (System.currentTimeMillis() - startMillis) + " ms");
    }
}
