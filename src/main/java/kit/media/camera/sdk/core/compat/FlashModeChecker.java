package kit.media.camera.sdk.core.compat;

/**
 * Which flash modes a lens may offer. No device is known here to misreport its modes,
 * so every mode the device reports is kept.
 */
public final class FlashModeChecker {
    private FlashModeChecker() {
    }

    public static boolean isFrontSupported(String mode) {
        return mode != null;
    }

    public static boolean isBackSupported(String mode) {
        return mode != null;
    }
}
