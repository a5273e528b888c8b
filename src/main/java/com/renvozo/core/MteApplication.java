/*
 * Holds a lazily created process-wide singleton that supplies an application Context and loads the
 * native libraries once. getInstance creates both the instance and the lock object that init and
 * getContext synchronize on, so an instance must come from getInstance before either of those is
 * used. A Context set through init is returned as is. Otherwise getContext tries to obtain one by
 * reflection from a static getApplication method, and it logs a failure only after loadLibrary has
 * run.
 */
package com.renvozo.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.renvozo.core.types.NDebug;

import lib.foundation.loader.NativeLibraryLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Keep
public class MteApplication {
    private static MteApplication application = null;
    /**
     * Turned on by loadLibrary, so a missing context is reported through NDebug only once native
     * loading has been attempted.
     */
    private static boolean needPrintfError = false;
    private static Object mSyncLock = null;
    private static boolean mHasLoadedLibrary = false;
    private Context context = null;

    public static MteApplication getInstance() {
        try {
            // This check is unsynchronized; newInstance checks again under the class lock, so only
            // one instance and one lock object are ever created. Any throwable during creation is
            // printed and becomes a null return.
            if (application == null) {
                newInstance();
            }
            return application;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    private static synchronized MteApplication newInstance() {
        MteApplication mteApplication;
        synchronized (MteApplication.class) {
            if (application == null) {
                application = new MteApplication();
                mSyncLock = new Object();
            }
            mteApplication = application;
        }
        return mteApplication;
    }

    public Context getContext() {
        if (this.context == null) {
            // 反射失败时静默忽略，由下面的错误日志提示
            try {
                Method getApplicationMethod = Class.forName("com.renvozo.library.application.BaseApplication").getMethod("getApplication", new Class[0]);
                if (getApplicationMethod != null) {
                    try {
                        Application application2 = (Application) getApplicationMethod.invoke(null, new Object[0]);
                        if (application2 != null) {
                            synchronized (mSyncLock) {
                                this.context = application2.getBaseContext();
                            }
                        }
                    } catch (IllegalAccessException illegalAccess) {
                    } catch (InvocationTargetException invocation) {
                    }
                }
            } catch (ClassNotFoundException notFound) {
            } catch (NoSuchMethodException nosuch) {
            }
            if (this.context == null && needPrintfError) {
                NDebug.logError("ERROR: please setContext for MteApplication.");
            }
        }
        return this.context;
    }

    public void init(Context ctx) {
        synchronized (mSyncLock) {
            application.context = ctx;
        }
    }

    public void loadLibrary() {
        // Both flags are set even when a load throws, so a failed load is not retried on later
        // calls.
        if (!mHasLoadedLibrary) {
            try {
                NativeLibraryLoader.load("c++_shared");
                NativeLibraryLoader.load("mttypes");
            } catch (Throwable e) {
                Log.w("native", "Load error: " + e);
            }
            needPrintfError = true;
            mHasLoadedLibrary = true;
        }
    }
}
