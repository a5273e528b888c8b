// Stand-in for the native AI engine (face detection); see lib/base/camera/face/FaceCounter.kt.
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

/** The faces found in one image. */
public class MTFaceResult {
    public MTFace[] faces;

    public MTFaceResult(MTFace[] faces) {
        this.faces = faces;
    }
}
