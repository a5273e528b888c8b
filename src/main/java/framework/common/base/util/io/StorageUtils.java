/*
 * Reads how much storage is free on the data partition, in kilobytes.
 */
package framework.common.base.util.io;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** Free space on the app's data storage, in KB. */
    public static long getAvailableSpace() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // For example, 5,242,880 free bytes give 5120 KB.
            return stat.getAvailableBytes() / 1024;
        } catch (RuntimeException e) {
            // If the read fails, the result is unlimited rather than full.
            return Long.MAX_VALUE;
        }
    }
}
