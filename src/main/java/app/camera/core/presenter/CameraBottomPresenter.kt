package app.camera.core.presenter

import com.renvozo.idcamera.MTIdCameraMode
import com.renvozo.idcamera.base.ICameraBottomUiContact

/**
 * The bottom bar's presenter: each button's request goes to the main presenter. A permission the
 * user asks for again by a tap, after it was refused, leads to the app's settings.
 */
class CameraBottomPresenter : ICameraBottomUiContact.AbsCameraBottomUiPresenter() {
    override fun setCameraMode(cameraMode: MTIdCameraMode) {
        mainPresenter?.setCameraMode(cameraMode)
    }

    override fun takePicture() {
        mainPresenter?.takePicture()
    }

    override fun onSwitchCamera() {
        mainPresenter?.switchCamera()
    }

    override fun openGallery() {
        mainPresenter?.openGallery()
    }

    override fun requestPermission(requestPermission: String) {
        mainPresenter?.requestPermission(requestPermission, true)
    }
}
