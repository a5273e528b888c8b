package com.renvozo.webview.mtscript;

import android.graphics.Bitmap;

/** The photo a page shares, kept until the web view is destroyed. */
public final class MTCommandSharePhotoScript {
    private static Bitmap sharePhoto;

    private MTCommandSharePhotoScript() {
    }

    public static synchronized void release() {
        if (sharePhoto != null && !sharePhoto.isRecycled()) {
            sharePhoto.recycle();
        }
        sharePhoto = null;
    }
}
