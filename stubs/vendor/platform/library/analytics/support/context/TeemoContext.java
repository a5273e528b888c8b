package vendor.platform.library.analytics.support.context;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * Stand-in for the analytics vendor kit's context: the kit runs in the app's process, on the app
 * context that BaseApplication keeps; null before there is an application.
 */
public final class TeemoContext {
    private final Context context;

    private TeemoContext(Context context) {
        this.context = context;
    }

    public static TeemoContext getInstance() {
        Context app = BaseApplication.getApplication();
        return app == null ? null : new TeemoContext(app);
    }

    public Context getContext() {
        return context;
    }
}
