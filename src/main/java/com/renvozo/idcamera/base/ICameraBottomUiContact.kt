/*
 * Contract for the bottom bar: an empty view interface, plus a sub-presenter tied to the wrap
 * presenter that handles the camera mode, capture, camera switching, the gallery and permission
 * requests.
 */
package com.renvozo.idcamera.base

import com.renvozo.idcamera.MTIdCameraMode
import library.shared.mvp.base.contract.MvpBaseView

interface ICameraBottomUiContact {
    interface ICameraBottomUiView : MvpBaseView {

    }

    abstract class AbsCameraBottomUiPresenter : BaseSubPresenter<ICameraBottomUiView,
        ICameraWrapContact.AbsCameraWrapPresenter>() {

        abstract fun setCameraMode(cameraMode: MTIdCameraMode)

        /**
         * 拍照
         */
        abstract fun takePicture()

        /**
         * 切换前后置摄像头
         */
        abstract fun onSwitchCamera()

        /**
         * 打开相册
         */
        abstract fun openGallery()

        abstract fun requestPermission(requestPermission: String)

    }
}
