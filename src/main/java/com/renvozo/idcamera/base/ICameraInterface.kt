/*
 * Camera operations without MVP types: capture, JPEG capture, camera and ratio switching, preview
 * resume and flash. It also gives read access to the CameraHub and to a current ratio that, unlike
 * ICameraContact's, is non-null.
 */
package com.renvozo.idcamera.base

import library.shared.media.module.camera.hub.CameraHub
import library.shared.media.module.camera.ratio.AspectRatio

interface ICameraInterface {
    /**
     * 抓拍
     */
    fun capture()

    /**
     * 取相机引擎HUB
     */
    val cameraHub: CameraHub?

    /**
     * 取当前的比例
     */
    val currentRatio: AspectRatio

    /**
     * 取JPEG资源拍照
     */
    fun takeJpegPicture()

    /**
     * 相机切换
     */
    fun switchCamera()

    /**
     * 切换比例
     * @param ratio 比例
     */
    fun switchAspectRatio(ratio: AspectRatio?)

    fun resumePreview()

    //设置闪光灯模式
    fun setFlashMode(flashMode: String?, isOpenFlash: Boolean): Boolean
}
