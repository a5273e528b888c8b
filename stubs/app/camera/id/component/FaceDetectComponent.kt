// Stand-in for the native AI engine (face detection); see lib/base/camera/face/FaceCounter.kt.
package app.camera.id.component

import android.graphics.Bitmap
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult
import lib.base.camera.face.FaceCounter

/** Live face detection: the camera hands it each preview frame; each result goes to the callback. */
class FaceDetectComponent(private val callback: FaceDetectCallback) {
    interface FaceDetectCallback {
        fun onFaceResult(result: MTFaceResult?)
    }

    private var cameraFacing: String? = null

    fun setCameraFacing(facing: String) {
        cameraFacing = facing
    }

    fun onPreviewFrame(frame: Bitmap) {
        callback.onFaceResult(FaceCounter.detect(frame))
    }
}
