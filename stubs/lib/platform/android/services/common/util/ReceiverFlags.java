package lib.platform.android.services.common.util;

import android.os.Build;

/**
 * Stand-in for the Play services' platform check used when registering receivers: whether
 * Context.registerReceiver takes the RECEIVER_EXPORTED / RECEIVER_NOT_EXPORTED flags (API 33 on).
 */
public final class ReceiverFlags {
    private ReceiverFlags() {
    }

    public static boolean supportsReceiverFlags() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
