// Stand-in for the native AI engine (face detection); see lib/base/camera/face/FaceCounter.kt.
package com.renvozo.mtlab.MTAiInterface;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/** What one engine run found. */
public class MTAiEngineResult {
    public MTFaceResult faceResult;

    public MTAiEngineResult(MTFaceResult faceResult) {
        this.faceResult = faceResult;
    }
}
