package com.renvozo.library.media.camera.adapter;

import kit.media.camera.sdk.core.model.PreviewSize;

/** Which preview sizes may be used: any real size (no device is known to misreport them). */
public final class PreviewSizeAdapter {
    private PreviewSizeAdapter() {
    }

    public static boolean isSupported(PreviewSize size) {
        return size != null && size.width > 0 && size.height > 0;
    }
}
