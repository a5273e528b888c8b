// Stand-in for the camera kit's MTCamera (the camera device driver; no camera here).
package com.renvozo.library.media.camera;

import java.util.Arrays;
import java.util.List;

/** The camera kit's camera: here only its mode names, which are the platform's own. */
public final class MTCamera {
    private static final List<String> FOCUS_MODES = Arrays.asList(
            "auto", "continuous-picture", "continuous-video", "edof", "fixed", "infinity", "macro");
    private static final List<String> FLASH_MODES = Arrays.asList("off", "on", "auto", "torch", "red-eye");

    private MTCamera() {
    }

    /** The kit's name of a platform focus mode, or null for one it doesn't know. */
    public static String convertFocusMode(String mode) {
        return FOCUS_MODES.contains(mode) ? mode : null;
    }

    /** The kit's name of a platform flash mode, or null for one it doesn't know. */
    public static String convertFlashMode(String mode) {
        return FLASH_MODES.contains(mode) ? mode : null;
    }
}
