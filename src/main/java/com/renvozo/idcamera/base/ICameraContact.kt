/*
 * Contract between the camera screen view and its sub-presenter, which reaches the wrap presenter
 * through BaseSubPresenter. The view only shows tips, face-count feedback and a delay animation.
 * The presenter exposes the CameraHub, the preview ratio, flash and capture settings, and
 * lifecycle hooks fed from a Fragment.
 */
package com.renvozo.idcamera.base

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renvozo.idcamera.MTIdCameraMode
import library.shared.media.module.camera.hub.CameraHub
import library.shared.media.module.camera.ratio.AspectRatio
import library.shared.mvp.base.contract.MvpBaseView

interface ICameraContact {
    interface ICameraView : MvpBaseView {
        fun getFragment(): Fragment

        /**
         * 拍立得模式的拍照回调
         */
        fun onPolaroidCapture()

        fun showFaceEmptyTips()

        fun hideFaceEmptyTips()

        fun showTips()

        fun showDelayTakePicAnim(delayTime: Int)
        fun showMoreThanOneDetected(faceCount: Int)
    }

    /**
     * The methods imageMockResult, setCameraMode, resumePreview, switchCamera and getFlashMode
     * have same-named counterparts on AbsCameraWrapPresenter, which is the type of mainPresenter
     * here.
     */
    abstract class AbsCameraPresenter : BaseSubPresenter<ICameraView, ICameraWrapContact.AbsCameraWrapPresenter>() {

        /**
         * 获取相机引擎
         */
        abstract val cameraHub: CameraHub?

        /**
         * 获取当前的比例
         */
        abstract val currentRatio: AspectRatio?

        /**
         * 当前的相机预览比例
         */
        abstract fun getCurrentAspectRatio(): AspectRatio

        abstract fun getPicCorrectMode(): Boolean

        abstract fun getTakePicMode(): Boolean

        abstract val cameraSourceType: Int


        /**
         * switch camera 对应的比例
         */
        abstract fun switchAspectRatio(ratio: AspectRatio?)


        /**
         * 恢复预览界面
         */
        abstract fun resumePreview()

        abstract fun imageMockResult(uri: Uri)

        abstract fun takePicture(): Boolean

        /**
         * 相机切换（一般是切换前后置摄像头）
         */
        abstract fun switchCamera()

        /**
         * Mirrors Fragment onCreate and adds the ids of the camera layout and of the focus view.
         */
        abstract fun onCreate(savedInstanceState: Bundle?, cameraLayoutId: Int, focusViewId: Int)

        abstract fun onHiddenChanged(hidden: Boolean)

        abstract fun onDelayTakePicture()

        abstract fun setTakePicMode(takePicMode: Boolean)

        abstract fun setDelayTakePicTime(time: Int)

        /**
         * Unlike the top bar's setFlashMode, this one accepts null, and it returns a Boolean like
         * the other flash setters.
         */
        abstract fun setFlashMode(flashMode: String?): Boolean

        abstract fun getFlashMode(): String?

        abstract fun setCameraMode(cameraMode: MTIdCameraMode)

        abstract fun dump()

        abstract fun setPicCorrectMode(mode: Boolean)

        abstract fun onDestroy()

        /**
         * Takes the same parameters as Android's permission-result callback, so a host can pass
         * those arguments on unchanged.
         */
        abstract fun onCameraPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    }
}
