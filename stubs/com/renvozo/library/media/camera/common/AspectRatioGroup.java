// Stand-in for the camera device SDK (the camera kit behind CameraHubProcessor); see app/camera/id/hub/CameraHubProcessor.kt.
package com.renvozo.library.media.camera.common;

import library.shared.media.module.camera.ratio.AspectRatio;

/** The preview ratios the camera offers. */
public final class AspectRatioGroup {
    public static final AspectRatio RATIO_3_4 = new AspectRatio(3, 4);

    private AspectRatioGroup() {
    }
}
