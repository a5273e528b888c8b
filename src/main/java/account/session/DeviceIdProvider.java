package account.session;

import android.provider.Settings;

import com.renvozo.library.application.BaseApplication;

/** The device's id (ANDROID_ID), or null when it has none. */
public final class DeviceIdProvider {
    private DeviceIdProvider() {
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(BaseApplication.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
