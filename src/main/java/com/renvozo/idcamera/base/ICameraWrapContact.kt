/*
 * Contract for the screen that hosts the camera and image-process parts. Its view handles click
 * locking, permission requests, the gallery, showing or hiding the image-process fragment,
 * finishing and uploading. Its presenter is the main presenter that sub-presenters reach through
 * mainPresenter.
 */
package com.renvozo.idcamera.base

import android.graphics.Bitmap
import android.net.Uri
import com.renvozo.idcamera.MTIdCameraMode
import library.shared.media.module.camera.ratio.AspectRatio
import library.shared.media.module.image.process.model.PictureInfo
import library.shared.mvp.base.contract.MvpBaseView

interface ICameraWrapContact {
    interface ICameraWrapView : MvpBaseView {

        fun setDisableAllClick(disableAllClick: Boolean)

        fun requestPermission(permission: String, force: Boolean)

        fun openGallery()

        fun initImageProcessFragment()

        fun hideImageProcessFragment()

        fun showImageProcessFragment()

        fun finishActivity()

        fun uploadResult()

    }

    /**
     * Being both a BaseMainPresenter and an IImageProcessSlice lets it hold sub-presenters by
     * class and also serve as the main presenter type for AbsImageProcessPresenter.
     */
    abstract class AbsCameraWrapPresenter : BaseMainPresenter<ICameraWrapView>(),
        IImageProcessContact.IImageProcessSlice {
        abstract fun getCurrentRatio(): AspectRatio
        abstract fun openGallery()

        abstract fun onFirstFrameAvailable()

        abstract fun resetCameraFlash()

        abstract fun setFlashMode(flashMode: String): Boolean

        abstract fun takePicture()

        abstract fun onAfterCameraHubBuild()

        /**
         * Same signature as ICameraWrapView.requestPermission, whereas the bottom bar's
         * requestPermission takes no force flag.
         */
        abstract fun requestPermission(permission: String, force: Boolean)

        abstract fun switchCamera()

        abstract fun onTouchCameraLayout()

        abstract fun setDelayTakePicTime(time: Int)

        abstract fun getFlashMode(): String?

        abstract fun getPicCorrectMode(): Boolean

        abstract fun setPicCorrectMode(picCorrectMode: Boolean)

        abstract fun showCameraTopUiLayout()

        abstract fun hideCameraTopUiLayout()

        abstract fun setDisableAllClick(disableAllClick: Boolean)

         abstract fun setCameraMode(cameraMode: MTIdCameraMode)

        abstract fun resumePreview()

        abstract fun finishActivity()

        abstract fun onCameraPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)

        abstract fun imageMockResult(uri: Uri)

        /**
         * There are two entries into image processing: one from a Uri, and one from a decoded
         * Bitmap with an optional PictureInfo.
         */
        abstract fun gotoImageProcessFragment(uri: Uri)

        abstract fun gotoImageProcessFragment(bitmap: Bitmap, info: PictureInfo?)
    }
}
