package account.session;

import android.content.Context;
import android.provider.Settings;

import com.renvozo.library.application.BaseApplication;

/** The device's id (ANDROID_ID), or null when it has none. */
public final class DeviceIdProvider {
    private DeviceIdProvider() {
    }

    /** A nickname as the account lists show it: at most 12 characters, "..." after. */
    public static String formatNickName(String name) {
        if (name == null) return "";
        return name.length() > 12 ? name.substring(0, 12) + "..." : name;
    }

    /** A screen name as the consent dialog shows it (as formatNickName). */
    public static String formatScreenName(String name) {
        return formatNickName(name);
    }

    public static String format(String name) {
        return formatNickName(name);
    }

    /** A name shown on a list others may see: the middle masked ("Us***01"). */
    public static String maskName(String name) {
        if (name == null || name.length() <= 2) return name == null ? "" : name;
        int keep = Math.max(1, name.length() / 4);
        return name.substring(0, keep) + "***" + name.substring(name.length() - keep);
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(BaseApplication.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion() {
        try {
            Context app = BaseApplication.getApplication();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The analytics device id (gid). */
    public static String getGid() {
        return shared.sdk.base.analytics.Analytics.getGid();
    }

    public static String getAccountUuid() {
        return getDeviceId();
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceName() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
}
