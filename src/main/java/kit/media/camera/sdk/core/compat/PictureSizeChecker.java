package kit.media.camera.sdk.core.compat;

import kit.media.camera.sdk.core.model.PictureSize;

/** Which picture sizes may be used: any real size (no device is known to misreport them). */
public final class PictureSizeChecker {
    private PictureSizeChecker() {
    }

    public static boolean isSupported(PictureSize size) {
        return size != null && size.width > 0 && size.height > 0;
    }
}
