package lib.web.bridge.util;

import lib.shared.webview.util.ToastLogUtils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

/** Permission checks of the web view's saving calls. */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ToastLogUtils.hasPermission(context, permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ToastLogUtils.hasPermission(context, permission);
    }

    /** Writing to shared storage needs the permission only up to Android 9. */
    public static boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                || ToastLogUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
