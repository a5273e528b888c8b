/*
 * Static helpers that read the download notification's strings from the given context.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;

import com.renvozo.mtcpdownload.R;

/** Texts of the download notification. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    /** The button's text for an AppInfo status. */
    public static String getButtonText(Context context, int status) {
        // Statuses 2 and 4 share the continue label, 6 and 7 share the install label, and 0 or any
        // unlisted code falls to the download label.
        switch (status) {
            case 1:
                return context.getString(R.string.dl_btn_waiting);
            case 3:
                return context.getString(R.string.dl_btn_pause);
            case 4:
            case 2:
                return context.getString(R.string.dl_btn_continue);
            case 5:
                return context.getString(R.string.dl_btn_retry);
            case 6:
            case 7:
                return context.getString(R.string.dl_btn_install);
            default:
                return context.getString(R.string.dl_btn_download);
        }
    }
}
