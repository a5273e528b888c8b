// Stand-in for the camera kit's node framework (the vendor camera kit isn't available here).
package com.renvozo.library.media.camera.util;

/** A two-finger pinch in progress: how far it has scaled since the last report. */
public class MTGestureDetector {
    private float scaleFactor = 1f;

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}
