/*
 * Backs the camera top bar. It forwards flash, delay, correction, ratio, dump and finish requests
 * to mainPresenter, and pushes touch, first-frame and flash-reset events to its ICameraTopUIView.
 * With no mainPresenter, the getters fall back to RATIO_3_4 or false, and the setters do nothing
 * or report false.
 */
package app.camera.presenter

import library.shared.media.module.camera.ratio.AspectRatio
import com.renvozo.idcamera.base.ICameraTopUiContact
import com.renvozo.library.media.camera.common.AspectRatioGroup

class CameraTopUiPresenter : ICameraTopUiContact.AbsCameraTopUiPresenter() {

    /**
     * Starts false; while it is false, touches on the camera layout reach only the view and take
     * no picture.
     */
    private var touchTakePicEnabled: Boolean = false

    override fun getCurrentRatio(): AspectRatio {
        // Falls back to RATIO_3_4 when mainPresenter is null or its call returns null.
        return mainPresenter?.getCurrentRatio() ?: AspectRatioGroup.RATIO_3_4
    }

    override fun getFlashMode(): String? {
        return mainPresenter?.getFlashMode()
    }

    override fun getPicCorrectMode(): Boolean {
        return mainPresenter?.getPicCorrectMode() ?: false
    }

    override fun onTouchCameraLayout() {
        (view as ICameraTopUiContact.ICameraTopUIView).onTouchCameraLayout()
        // The view always hears about the touch first; a picture is taken only when touch capture
        // is enabled.
        if (touchTakePicEnabled )mainPresenter?.takePicture()
    }

    override fun showCameraTopUiLayout() {
        (view as ICameraTopUiContact.ICameraTopUIView).showCameraTopUiLayout()
    }

    override fun hideCameraTopUiLayout() {
        (view as ICameraTopUiContact.ICameraTopUIView).hideCameraTopUiLayout()
    }


    override fun setFlashMode(mode: String) : Boolean {
      // A false result means either no mainPresenter or a false answer from it.
      return  mainPresenter?.setFlashMode(mode) ?: false
    }


    override fun setDelayTakePicTime(time: Int) {
        mainPresenter?.setDelayTakePicTime(time)
    }

    override fun setPicCorrectMode(isSelected: Boolean) {
        mainPresenter?.setPicCorrectMode(isSelected)
    }

    override fun finishActivity() {
        mainPresenter?.finishActivity()
    }

    override fun isEnableTouchTakePic(): Boolean {
        return touchTakePicEnabled
    }

    override fun onFirstFrameAvailable() {
        (view as ICameraTopUiContact.ICameraTopUIView).onFirstFrameAvailable()
    }

    override fun resetCameraFlash() {
        (view as ICameraTopUiContact.ICameraTopUIView).resetCameraFlash()
    }

    override fun dump() {
        mainPresenter?.dump()
    }
}
