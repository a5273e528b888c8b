package lib.common.puff;

import android.content.Context;

/**
 * Holds the application context for the upload SDK (content Uris are read through it).
 */
public final class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    public static void init(Context context) {
        if (context != null) {
            AppContextHolder.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return context;
    }
}
