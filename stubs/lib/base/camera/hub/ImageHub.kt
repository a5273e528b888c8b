// Stand-in for the native AI engine (face detection); see lib/base/camera/face/FaceCounter.kt.
package lib.base.camera.hub

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.camera.media.sdk.core.action.ActionQueue
import com.renvozo.idcamera.presenter.ServerBindListener
import lib.base.camera.face.FaceDetectListener
import lib.base.media.engine.pipeline.input.bitmap.source.BitmapInputData
import library.shared.media.module.camera.hub.CameraHub

/**
 * The still-image pipeline: attach binds it, prepare/setInput/start run face detection on the
 * input and hand the result to the face listener; stop drops the input.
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
        if (prepared) faceListener.onImage(data.bitmap)
    }

    fun stop() {
        input = null
        prepared = false
    }
}
