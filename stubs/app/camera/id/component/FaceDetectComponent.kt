// Stand-in for the native AI engine (face detection); see lib/base/camera/face/FaceCounter.kt.
package app.camera.id.component

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.renvozo.library.media.camera.detector.core.camera.MTAiEngineCoreCameraInstance
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame
import lib.base.camera.face.FaceDetector
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

/**
 * Live face detection, the face detector's camera side: the camera hands it each preview frame; it
 * asks the camera's engine manager for faces, runs the frame on the engine's thread (after the
 * face module's registration, which is queued there first) and hands each result to the callback
 * on the main thread.
 */
class FaceDetectComponent(private val callback: FaceDetectCallback) : DetectorComponent {
    interface FaceDetectCallback {
        fun onFaceResult(result: MTFaceResult?)
    }

    private val main = Handler(Looper.getMainLooper())
    private var cameraFacing: String? = null

    fun setCameraFacing(facing: String) {
        cameraFacing = facing
    }

    fun onPreviewFrame(frame: Bitmap) {
        val manager = MTAiEngineCoreCameraInstance.getInstance().engineManager
        manager.setDetectorOption(FaceDetector.TYPE, MTFaceOption().also { it.option = MTFaceOption.MT_FACE_ENABLE_FACE })
        manager.post {
            val result = manager.detect(MTAiEngineFrame(frame), false, null)
            main.post { callback.onFaceResult(result?.faceResult) }
        }
    }
}
