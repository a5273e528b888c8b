// Stand-in for the native AI engine (face detection); see lib/base/camera/face/FaceCounter.kt.
package lib.base.camera.hub

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.camera.media.sdk.core.action.ActionQueue
import com.renvozo.idcamera.presenter.ServerBindListener
import com.renvozo.library.media.camera.detector.core.MTAiEngineManager
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame
import lib.base.camera.face.FaceDetectListener
import lib.base.camera.face.FaceDetector
import lib.base.media.engine.pipeline.input.bitmap.source.BitmapInputData
import library.shared.media.module.camera.hub.CameraHub

/**
 * The still-image pipeline: attach binds it, prepare/setInput/start run face detection on the
 * input and hand the result to the face listener; stop drops the input. Detection goes through an
 * engine manager of its own in sync mode (engine mode 0): start waits until the face module's
 * registration has run on the engine's thread, then runs the image.
 */
class ImageHub(
    private val cameraMode: Int,
    private val cameraHub: CameraHub?,
    private val faceListener: FaceDetectListener,
    private val bindListener: ServerBindListener
) {
    private var input: BitmapInputData? = null
    private var prepared = false

    fun attach(bundle: Bundle?, fragment: Fragment) {
        bindListener.onBindServer(ActionQueue())
    }

    fun prepare() {
        prepared = true
    }

    fun setInput(data: BitmapInputData) {
        input = data
    }

    fun start() {
        val data = input ?: return
        if (!prepared) return
        val manager = stillManager
        manager.setDetectorOption(FaceDetector.TYPE, MTFaceOption().also { it.option = MTFaceOption.MT_FACE_ENABLE_FACE })
        faceListener.onResult(manager.detect(MTAiEngineFrame(data.bitmap), true, null))
    }

    fun stop() {
        input = null
        prepared = false
    }

    companion object {
        private val stillManager by lazy { MTAiEngineManager.Builder(0).name("ImageHub").build() }
    }
}
