package account.session;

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

    public static String getDeviceId() {
        return Settings.Secure.getString(BaseApplication.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
