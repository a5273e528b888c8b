package lib.common.library.appcontext;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * Stand-in for the app-context holder kit: holds the process's application context, which in
 * this app is the one BaseApplication keeps.
 */
public final class ContextHolder {
    public static final ContextHolder instance = new ContextHolder();

    private ContextHolder() {
    }

    public Context getContext() {
        return BaseApplication.getApplication();
    }
}
