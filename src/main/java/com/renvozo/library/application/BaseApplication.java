package com.renvozo.library.application;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the process's one instance for the libraries that reach it
 * statically (MteApplication reflects on getApplication).
 */
public class BaseApplication extends Application {
    private static BaseApplication application;

    public static Application getApplication() {
        return application;
    }

    public static BaseApplication getBaseApplication() {
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }
}
