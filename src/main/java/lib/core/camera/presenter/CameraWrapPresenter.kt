/*
 * Holds no state of its own: each request looks up the camera, top bar or result presenter through
 * CameraPresenters at the moment of the call and forwards it, or goes to the view for screen-wide
 * actions. While a part or the view is absent the call does nothing and queries return defaults:
 * ratio 3:4, false, or null.
 */
package lib.core.camera.presenter

import android.graphics.Bitmap
import android.net.Uri
import app.camera.presenter.CameraPresenters
import com.renvozo.idcamera.MTIdCameraMode
import com.renvozo.idcamera.base.ICameraWrapContact
import com.renvozo.library.media.camera.common.AspectRatioGroup
import library.shared.media.module.camera.hub.CameraHub
import library.shared.media.module.camera.ratio.AspectRatio
import library.shared.media.module.image.process.model.PictureInfo

/**
 * The camera screen's main presenter: it routes each request of one part of the screen (camera,
 * top bar, bottom bar, result) to the part that does it, and screen-wide ones to the activity.
 */
class CameraWrapPresenter : ICameraWrapContact.AbsCameraWrapPresenter() {
    /**
     * Getters, not stored fields: each access asks CameraPresenters again, so nothing is cached
     * here.
     */
    private val camera get() = CameraPresenters.getCameraPresenter(this)
    private val topUi get() = CameraPresenters.getCameraTopUiPresenter(this)
    private val imageProcess get() = CameraPresenters.getImageProcessPresenter(this)

    override fun getCurrentRatio(): AspectRatio = camera?.currentRatio ?: AspectRatioGroup.RATIO_3_4

    override fun openGallery() {
        view?.openGallery()
    }

    override fun onFirstFrameAvailable() {
        topUi?.onFirstFrameAvailable()
    }

    override fun resetCameraFlash() {
        topUi?.resetCameraFlash()
    }

    /**
     * false when no camera presenter is present.
     */
    override fun setFlashMode(flashMode: String): Boolean = camera?.setFlashMode(flashMode) ?: false

    override fun getFlashMode(): String? = camera?.getFlashMode()

    override fun getPicCorrectMode(): Boolean = camera?.getPicCorrectMode() ?: false

    override fun setPicCorrectMode(picCorrectMode: Boolean) {
        camera?.setPicCorrectMode(picCorrectMode)
    }

    override fun takePicture() {
        camera?.takePicture()
    }

    /** The result screen is made as soon as the camera is, so it is ready for the first picture. */
    override fun onAfterCameraHubBuild() {
        view?.initImageProcessFragment()
    }

    override fun requestPermission(permission: String, force: Boolean) {
        view?.requestPermission(permission, force)
    }

    override fun switchCamera() {
        camera?.switchCamera()
    }

    override fun onTouchCameraLayout() {
        topUi?.onTouchCameraLayout()
    }

    override fun setDelayTakePicTime(time: Int) {
        camera?.setDelayTakePicTime(time)
    }

    override fun showCameraTopUiLayout() {
        topUi?.showCameraTopUiLayout()
    }

    override fun hideCameraTopUiLayout() {
        topUi?.hideCameraTopUiLayout()
    }

    override fun setDisableAllClick(disableAllClick: Boolean) {
        view?.setDisableAllClick(disableAllClick)
    }

    /** ORIGINAL grabs a preview frame; SYSTEM takes the camera's own JPEG picture. */
    override fun setCameraMode(cameraMode: MTIdCameraMode) {
        // Mode and picture mode are set together; every mode other than SYSTEM turns the
        // take-picture mode off.
        camera?.setCameraMode(cameraMode)
        camera?.setTakePicMode(cameraMode == MTIdCameraMode.SYSTEM)
    }

    override fun resumePreview() {
        camera?.resumePreview()
    }

    override fun finishActivity() {
        view?.finishActivity()
    }

    override fun onCameraPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        camera?.onCameraPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The Uri goes to the camera presenter rather than to the result presenter.
     */
    override fun imageMockResult(uri: Uri) {
        camera?.imageMockResult(uri)
    }

    /**
     * Two ways into the result screen: a gallery Uri, or a taken Bitmap with its optional
     * PictureInfo.
     */
    override fun gotoImageProcessFragment(uri: Uri) {
        imageProcess?.showGalleryImage(uri)
    }

    override fun gotoImageProcessFragment(bitmap: Bitmap, info: PictureInfo?) {
        imageProcess?.setInputBitmap(bitmap, info)
    }

    override fun showImageProcessFragment() {
        view?.showImageProcessFragment()
    }

    override fun backImageProcessView() {
        view?.hideImageProcessFragment()
    }

    override fun uploadResult() {
        view?.uploadResult()
    }

    override fun dump() {
        camera?.dump()
    }

    /**
     * null while the camera presenter is absent, so callers must allow for no hub.
     */
    override val cameraHub: CameraHub? get() = camera?.cameraHub

    /**
     * Reads the mode that setCameraMode last set through setTakePicMode, or false without a camera
     * presenter.
     */
    override val takePicMode: Boolean get() = camera?.getTakePicMode() ?: false
}
