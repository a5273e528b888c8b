// Stand-in for the native AI engine (face detection); see lib/base/camera/face/FaceCounter.kt.
package lib.base.camera.face

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult

/** Still-image face detection: hands the faces of each engine result to its callback. */
class FaceDetectListener(private val callback: Callback) {
    interface Callback {
        fun onFaceResult(mtFaceResult: MTFaceResult?)
    }

    fun onResult(result: MTAiEngineResult?) {
        callback.onFaceResult(result?.faceResult)
    }
}
