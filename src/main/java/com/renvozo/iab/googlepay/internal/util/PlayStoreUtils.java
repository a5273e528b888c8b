/*
 * Looks up the installed Play Store package and returns its version code. It returns 0 when the
 * package is missing or the lookup throws.
 */
package com.renvozo.iab.googlepay.internal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The installed Play Store's version code, or 0 when it is not installed. */
public final class PlayStoreUtils {
    private PlayStoreUtils() {
    }

    @SuppressWarnings("deprecation")
    public static int getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.android.vending", 0);
            // versionCode is the deprecated int form, which is why the deprecation warning is
            // suppressed.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return 0;
        }
    }
}
