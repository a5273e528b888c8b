/*
 * Holds the single process-wide download manager, created lazily with double-checked locking on
 * the class object.
 */
package com.renvozo.mtcpdownload;

import android.content.Context;

/** The app's download manager, one per process. */
public final class DownloadManager {
    private static volatile DownloadManager instance;

    private final Context context;

    private DownloadManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity passed
        // by the first caller.
        this.context = context.getApplicationContext();
    }

    public static DownloadManager getInstance(Context context) {
        // The volatile field lets this unlocked check see a fully built instance, and the second
        // check inside the lock stops two racing callers from each creating one.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    // Only the first caller's context is used; once instance is set, later context
                    // arguments are ignored.
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }
}
