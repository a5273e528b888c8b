package shared.app.core;

import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

/**
 * The process-wide state of the app: the app locale and language chosen at start, the device
 * locale, the user id, the overlay view and a few flags. MTZJZApplication sets it; screens and
 * requests read it.
 */
public final class AppGlobals {
    private static volatile Locale locale;
    private static volatile Locale systemLocale;
    private static volatile String language = "en";
    private static volatile String uid = "";
    private static volatile boolean debugFlag;
    private static volatile boolean offline;
    private static volatile boolean h5GidDisabled;
    private static View overlayView;
    private static WindowManager.LayoutParams overlayParams;

    private AppGlobals() {
    }

    /** The app locale; the device's default until the Application has chosen one. */
    public static Locale getLocale() {
        Locale l = locale;
        return l != null ? l : Locale.getDefault();
    }

    public static void setLocale(Locale value) {
        locale = value;
    }

    /** The device locale as it was when the app started. */
    public static Locale getSystemLocale() {
        Locale l = systemLocale;
        return l != null ? l : Locale.getDefault();
    }

    public static void setSystemLocale(Locale value) {
        systemLocale = value;
    }

    public static Locale getFallbackLocale() {
        return Locale.US;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String value) {
        language = value;
    }

    public static boolean isCnRegion() {
        return "CN".equalsIgnoreCase(getSystemLocale().getCountry());
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String value) {
        uid = value == null ? "" : value;
    }

    public static boolean isEnabled() {
        return !offline;
    }

    public static void setDebugFlag(boolean flag) {
        debugFlag = flag;
    }

    public static boolean isDebug() {
        return debugFlag;
    }

    public static void setOffline(boolean value) {
        offline = value;
    }

    public static boolean isOffline() {
        return offline;
    }

    public static boolean isH5GidDisabled() {
        return h5GidDisabled;
    }

    public static void setH5GidDisabled(boolean value) {
        h5GidDisabled = value;
    }

    public static View getOverlayView() {
        return overlayView;
    }

    public static void setOverlayView(View view) {
        overlayView = view;
    }

    public static WindowManager.LayoutParams getOverlayParams() {
        return overlayParams;
    }

    public static void setOverlayParams(WindowManager.LayoutParams params) {
        overlayParams = params;
    }
}
