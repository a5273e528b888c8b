// Stand-in for the native AI engine (face detection); see lib/base/camera/face/FaceCounter.kt.
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import android.graphics.Rect;

/** One face: where it is in the image. */
public class MTFace {
    public Rect faceBounds;

    public MTFace(Rect faceBounds) {
        this.faceBounds = faceBounds;
    }
}
