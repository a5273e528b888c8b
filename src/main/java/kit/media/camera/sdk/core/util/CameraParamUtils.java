package kit.media.camera.sdk.core.util;

import java.util.List;

public final class CameraParamUtils {
    private CameraParamUtils() {
    }

    /** Whether value is among the supported values (none when the list is missing). */
    public static boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.contains(value);
    }
}
