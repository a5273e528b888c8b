// Stand-in for the native AI engine's Java base classes (the vendor .so that backs them can't be had here).
package com.renvozo.mtlab.MTAiInterface.common;

import android.graphics.Bitmap;

/** The image one engine run looks at. */
public class MTAiEngineFrame {
    public final Bitmap colorImage;

    public MTAiEngineFrame(Bitmap colorImage) {
        this.colorImage = colorImage;
    }
}
