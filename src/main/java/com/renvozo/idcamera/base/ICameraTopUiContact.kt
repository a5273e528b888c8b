/*
 * Contract for the top bar. The view reacts to the first preview frame, a flash reset, touches on
 * the camera layout, and showing or hiding the bar. Its presenter, tied to the wrap presenter,
 * mirrors those calls and also reads and writes the flash mode, delay time, ratio and correction
 * mode.
 */
package com.renvozo.idcamera.base

import library.shared.media.module.camera.ratio.AspectRatio
import library.shared.mvp.base.contract.MvpBaseView

interface ICameraTopUiContact {
    interface ICameraTopUIView : MvpBaseView {

        /**
         * 第一帧预览回调
         */
        fun onFirstFrameAvailable()

        /**
         * 重置闪光灯
         */
        fun resetCameraFlash()

        fun onTouchCameraLayout()

        fun showCameraTopUiLayout()

        fun hideCameraTopUiLayout()
    }

    abstract class AbsCameraTopUiPresenter : BaseSubPresenter<ICameraTopUIView, ICameraWrapContact.AbsCameraWrapPresenter>() {


        abstract fun isEnableTouchTakePic(): Boolean

        abstract fun onFirstFrameAvailable()

        abstract fun resetCameraFlash()

        abstract fun onTouchCameraLayout()

        /**
         * Takes a non-null mode, matching AbsCameraWrapPresenter.setFlashMode.
         */
        abstract fun setFlashMode(flashMode: String): Boolean

        abstract fun getFlashMode(): String?

        abstract fun setDelayTakePicTime(time: Int)

        abstract fun showCameraTopUiLayout()

        abstract fun hideCameraTopUiLayout()

        abstract fun getCurrentRatio(): AspectRatio

        abstract fun setPicCorrectMode(picCorrectMode: Boolean)

        abstract fun getPicCorrectMode(): Boolean

        abstract fun dump()

        abstract fun finishActivity()
    }
}
