/*
 * Drives an ID-style camera screen. It builds a CameraHubProcessor from the host fragment, wires
 * in tap, face-detection, image-processing, capture and camera-event listeners, and forwards
 * lifecycle, permission, flash, ratio and mode calls to it. Shutter requests enter through
 * takePicture. That method either starts a countdown or, through takePhotoByMode, picks frame
 * capture or JPEG capture by takePicMode. Results reach mainPresenter.gotoImageProcessFragment
 * from either the capture callback or the image-process callback. onCreate must run first, because
 * most other methods read the lateinit processor.
 */
package app.camera.presenter

import android.Manifest
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import app.camera.id.IdCameraInitializer
import app.camera.id.component.CameraTapListener
import app.camera.id.component.FaceDetectComponent
import app.camera.id.hub.CameraHubProcessor
import app.camera.media.sdk.core.action.ActionQueue
import app.camera.media.sdk.core.action.capture.TakePictureCallback
import app.camera.media.sdk.core.hub.node.listener.CameraEventListener
import app.camera.media.sdk.core.hub.node.params.CameraParams
import app.camera.media.sdk.core.model.PictureData
import app.camera.media.sdk.core.util.ImageUtils
import app.camera.media.sdk.image.process.callback.adapter.ImageProcessAdapter
import com.renvozo.idcamera.MTIdCameraMode
import com.renvozo.idcamera.base.ICameraContact
import com.renvozo.library.application.BaseApplication
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult
import lib.base.camera.CameraConfig as IdCameraConfig
import lib.base.camera.util.BitmapHelper as BitmapUtils
import lib.base.camera.util.Logger
import library.shared.media.module.camera.hub.CameraHub
import library.shared.media.module.camera.ratio.AspectRatio
import library.shared.media.module.image.process.model.PictureInfo as BitmapSaveResult

class CameraPresenter : ICameraContact.AbsCameraPresenter() {

    /**
     * Assigned only in onCreate; any method that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCameraHubProcessor: CameraHubProcessor
    /**
     * Holds the ActionQueue handed over by the capture callback's bindServer, and stays null until
     * that call arrives.
     */
    private var server: ActionQueue? = null
    /**
     * Countdown length passed to showDelayTakePicAnim; at 0 or below, takePicture shoots at once.
     */
    private var delayTakePicTime = 0
    /**
     * false selects frame capture and true selects JPEG capture; the value is also passed along in
     * setFlashMode.
     */
    private var takePicMode = false
    /**
     * Local copy of the last value given to setPicCorrectMode, returned by getPicCorrectMode
     * without asking the processor.
     */
    private var picCorrectMode = false

    private val logTag = "CameraPresenter"

    override fun onCreate(savedInstanceState: Bundle?, cameraLayoutId: Int, focusViewId: Int) {
        val context = BaseApplication.getApplication()
        IdCameraInitializer.initialize(context)
        // The view must be an ICameraView, or these casts throw ClassCastException. The listeners
        // passed in are property initializers, so they already exist once the constructor has
        // finished and onCreate runs.
        val builder = CameraHubProcessor.Builder()
            .setActivity((view as ICameraContact.ICameraView).getFragment().activity)
            .setFragment((view as ICameraContact.ICameraView).getFragment())
            .setCameraLayoutId(cameraLayoutId).setFocusViewId(
            focusViewId).setImageProcessListener(imageProcessListener).setTakePictureCallback(takePicListener)
        builder.setCameraSourceType(cameraSourceType)
            .addComponent(tapListener).addCameraListener(cameraListener)
            .addComponent(faceDetectListener)
         mCameraHubProcessor = builder.build()
        // Saved state goes to the processor first. mainPresenter is notified only after the
        // processor exists, and then the camera permission is requested; its result returns
        // through onCameraPermissionsResult.
        mCameraHubProcessor.onCreate(savedInstanceState)
        mainPresenter?.onAfterCameraHubBuild()
        requestCameraPermission()
    }

    /**
     * Consumes every tap by returning true, and lets mainPresenter decide what a touch on the
     * camera layout does.
     */
    private val tapListener = object : CameraTapListener {
        override fun onTap(e: MotionEvent?, origin: MotionEvent?): Boolean {
            mainPresenter?.onTouchCameraLayout()
            return true
        }
    }

    /**
     * Maps the face count to a tip. A null result, a null list or zero faces shows the empty tip.
     * In normal mode exactly one face hides the tips, and in two-person mode exactly two faces
     * hide them. Every other count goes to showMoreThanOneDetected with that count: one face in
     * two-person mode calls it with 1, and three faces call it with 3 in either mode.
     */
    private val faceDetectListener = FaceDetectComponent(object : FaceDetectComponent.FaceDetectCallback {
        override fun onFaceResult(result: MTFaceResult?) {
            if (result != null && result.faces != null && result.faces.size != 0) {
                if (result.faces.size == 1) {
                    if (IdCameraConfig.getInstance().isTwoPersonMode()) {
                        (view as ICameraContact.ICameraView).showMoreThanOneDetected(result.faces.size)
                    } else {
                        (view as ICameraContact.ICameraView).hideFaceEmptyTips()
                    }
                } else if (result.faces.size == 2) {
                    if (IdCameraConfig.getInstance().isTwoPersonMode()) {
                        (view as ICameraContact.ICameraView).hideFaceEmptyTips()
                    } else {
                        (view as ICameraContact.ICameraView).showMoreThanOneDetected(result.faces.size)
                    }
                } else {
                    (view as ICameraContact.ICameraView).showMoreThanOneDetected(result.faces.size)
                }
            } else {
                (view as ICameraContact.ICameraView).showFaceEmptyTips()
            }
        }
    })


    /**
     *  图片处理回调
     */
    private val imageProcessListener = object : ImageProcessAdapter() {

        // Forwards the bitmap stored by onBitmapCaptured, not the processed one passed here. A
        // capture with both a non-null bitmap and a non-null save result must therefore have
        // arrived first, or the !! throws NullPointerException.
        override fun onBitmapProcessed(bitmap: Bitmap?, bitmapSaveResult: BitmapSaveResult?) {
            super.onBitmapProcessed(bitmap, bitmapSaveResult)
            if (bitmap != null) {
                this@CameraPresenter.gotoImageProcessFragment(mSaveBitmap!!, bitmapSaveResult)
            }
        }

        // Last captured bitmap, possibly rotated; each capture overwrites it and nothing here
        // clears it.
        private var mSaveBitmap: Bitmap? = null
        override fun onBitmapCaptured(bitmap: Bitmap?, bitmapSaveResult: BitmapSaveResult?) {
            super.onBitmapCaptured(bitmap, bitmapSaveResult)
            // Without a save result nothing is stored, even if a bitmap arrives, because the
            // rotation choice depends on its orientation.
            if (bitmapSaveResult != null) {
                Logger.log(logTag, bitmapSaveResult.orientation.toString())
                if (bitmap != null) {
                    // An orientation of 270 rotates the bitmap by 90 degrees and marks the shared
                    // config as rotated and orientation-fixed. Any other orientation keeps the
                    // bitmap unchanged.
                    mSaveBitmap = if (bitmapSaveResult.orientation == 270) {
                        IdCameraConfig.getInstance().setImageRotated(true)
                        IdCameraConfig.getInstance().setOrientationFixed(true)
                        BitmapUtils.rotate(bitmap, 90f)
                    } else {
                        bitmap
                    }
                }
            }
        }

    }

    /**
     * 拍照回调
     */
    private val takePicListener = object : TakePictureCallback {
        // Decodes the picture into a bitmap and opens the processing page with no save result. A
        // failed decode returns early, skipping both the navigation and the completion log.
        override fun onTakePictureSuccess(result: PictureData) {
            val bitmap: Bitmap? = ImageUtils.decodeBitmap(result)
            if (bitmap == null) return
            this@CameraPresenter.gotoImageProcessFragment(bitmap, null)
            Logger.log(logTag, "拍照完成")
        }

        override fun afterTakePicture() {
            Logger.log(logTag, "拍照结束")
        }

        override fun onTakePictureFailed() {
            Logger.log(logTag, "拍照失败")
        }

        // Stores the queue in the presenter's server field, replacing any earlier one.
        override fun bindServer(server: ActionQueue?) {
            this@CameraPresenter.server = server
        }

        override fun beforeTakePicture() {
            Logger.log(logTag, "拍照之前")
        }
    }

    /**
     * 相机操作回调
     */
    private val cameraListener = object : CameraEventListener {
        override fun afterCameraStartPreview() {
            Logger.log(logTag, "afterCameraStartPreview")

        }

        override fun onCameraError(openError: String) {
            Logger.log(logTag, "onCameraError $openError")
        }

        override fun beforeCameraStopPreview() {
            Logger.log(logTag, "beforeCameraStopPreview")
        }

        override fun onCameraClosed() {
            Logger.log(logTag, "onCameraClosed")
        }


        override fun afterCameraStopPreview() {
            Logger.log(logTag, "afterCameraStopPreview")
        }

        override fun afterSwitchCamera() {
            // The face detector is given the facing of the new lens, and then mainPresenter resets
            // the flash.
            faceDetectListener.setCameraFacing(mCameraHubProcessor.getCameraFacing())
            mainPresenter?.resetCameraFlash()
            Logger.log(logTag, "afterSwitchCamera")
        }

        override fun afterCaptureFrame() {
            Logger.log(logTag, "afterCaptureFrame")
        }

        override fun onCameraOpenSuccess(params: CameraParams) {
            Logger.log(logTag, "onCameraOpenSuccess  ${System.currentTimeMillis()}")
            // This listener is registered on the processor in onCreate, and it reports the
            // successful open back to the same processor.
            mCameraHubProcessor.onCameraOpenSuccess()
        }

        // Once the preview delivers its first frame, the view's tips are shown.
        override fun onFirstFrameAvailable() {
            Logger.log(logTag, "onFirstFrameAvailable")
            (view as ICameraContact.ICameraView).showTips()
        }

        override fun beforeSwitchCamera() {
            Logger.log(logTag, "beforeSwitchCamera")
        }

        override fun beforeCameraStartPreview() {
            Logger.log(logTag, "beforeCameraStartPreview")
        }

        override fun beforeAspectRatioChanged(newRatio: AspectRatio, oldRatio: AspectRatio) {
            Logger.log(logTag, "beforeAspectRatioChanged")
        }

        override fun afterAspectRatioChanged(currentRatio: AspectRatio) {
            Logger.log(logTag, "afterAspectRatioChanged")
        }

        override fun bindServer(actionQueue: ActionQueue) {
            Logger.log(logTag, "bindServer")
        }

        override fun onCameraOpenFailed(openError: String) {
            Logger.log(logTag, "onCameraOpenFailed")
        }

        override fun beforeCaptureFrame() {
            Logger.log(logTag, "beforeCaptureFrame")
        }
    }

    /**
     * The second argument is passed as false; the grant or denial returns through
     * onCameraPermissionsResult.
     */
    fun requestCameraPermission() {
        mainPresenter?.requestPermission(Manifest.permission.CAMERA, false)
    }

    /**
     * 跳至图片处理页面
     */
    fun gotoImageProcessFragment(bitmap: Bitmap, bitmapSaveResult: BitmapSaveResult?) {
        // Only forwards the call; if mainPresenter is null, the bitmap goes nowhere.
        mainPresenter?.gotoImageProcessFragment(bitmap, bitmapSaveResult)
    }

    /**
     * 截帧
     */
    fun capturePhoto() {
        // When the flash mode is exactly "off", the view plays its capture effect before the frame
        // grab. Any other mode, including null, skips the effect.
        if (mCameraHubProcessor.getCurrentFlashMode()=="off")
            (view as ICameraContact.ICameraView).onPolaroidCapture()
        mCameraHubProcessor.capture()
    }


    /**
     * 系统拍照
     */
    fun takeJpegPhoto() {
        // Follows the same effect rule as capturePhoto, but the processor takes a JPEG picture
        // instead of capturing a frame.
        if (mCameraHubProcessor.getCurrentFlashMode()=="off")
            (view as ICameraContact.ICameraView).onPolaroidCapture()
        mCameraHubProcessor.takeJpegPicture()
    }

    /**
     * 两种模式选择拍照
     */
    fun takePhotoByMode() {
        // With no attached view nothing is taken, since both capture paths cast view.
        if (!isViewAttach) {
            return
        }

        // takePicMode starts false, so frame capture is the default path.
        if (!takePicMode) {
            Logger.log(logTag, "使用快速拍照")
            capturePhoto()
        } else {
            Logger.log(logTag, "使用系统拍照")
            takeJpegPhoto()
        }
    }

    /**
     * Read in onCreate and passed to the builder's setCameraSourceType.
     */
    override val cameraSourceType: Int
        get() = 0

    /**
     * 模拟图像结果显示
     */
    override fun imageMockResult(uri: Uri) {
        // Bypasses the camera and hands the given Uri straight to mainPresenter's processing page.
        mainPresenter?.gotoImageProcessFragment(uri)
    }

    /**
     * 切换镜头
     */
    override fun switchCamera() {
        mCameraHubProcessor.switchCamera()
    }

    /**
     * 恢复预览
     */
    override fun resumePreview() {
        Logger.log(logTag, ">>> resumePreview <<<")
        mCameraHubProcessor.resumePreview()
    }

    /**
     * 设置相机模式
     */
    override fun setCameraMode(cameraMode: MTIdCameraMode) {
        mCameraHubProcessor.setCameraMode(cameraMode)
    }

    /**
     * 相机请求权限结果
     */
    override fun onCameraPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwards the outcome of the permission request started by requestCameraPermission to the
        // processor.
        mCameraHubProcessor.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     *拍照，处理延迟拍照
     */
    override fun takePicture(): Boolean {
        // Returns false only when no view is attached; true means a shot was taken or a countdown
        // started.
        if (!isViewAttach) {
            return false
        }

        // With a delay of 3, for example, showDelayTakePicAnim(3) runs and all clicks are
        // disabled. No photo is taken here; onDelayTakePicture takes it and re-enables the clicks.
        if (delayTakePicTime > 0) {
            (view as ICameraContact.ICameraView).showDelayTakePicAnim(delayTakePicTime)
            mainPresenter?.setDisableAllClick(true)
            return true
        }

        takePhotoByMode()
        return true
    }

    /**
     * 延迟拍照
     */
    override fun onDelayTakePicture() {
        // Clicks are re-enabled before shooting, so they stay enabled even if takePhotoByMode
        // returns early because the view detached.
        this@CameraPresenter.mainPresenter?.setDisableAllClick(false)
        takePhotoByMode()
    }

    /**
     * 设置延迟拍照时间
     */
    override fun setDelayTakePicTime(time: Int) {
        // Accepts any value without checks; 0 or a negative number makes takePicture shoot
        // immediately.
        delayTakePicTime = time
    }

    /**
     * 设置图片矫正模式
     */
    override fun setPicCorrectMode(isSelected: Boolean) {
        // Keeps a local copy for getPicCorrectMode and then passes the same value to the
        // processor.
        picCorrectMode = isSelected
        mCameraHubProcessor.setPicCorrectMode(isSelected)
    }

    override fun setFlashMode(mode: String?) : Boolean {
      // Sends the current takePicMode along with the mode and returns the processor's Boolean
      // result unchanged.
      return  mCameraHubProcessor.setFlashMode(mode, takePicMode)
    }

    override fun getFlashMode(): String? {
        return mCameraHubProcessor.getCurrentFlashMode()
    }

    override fun getTakePicMode(): Boolean {
        return takePicMode
    }

    override fun getPicCorrectMode(): Boolean {
        return picCorrectMode
    }

    override fun setTakePicMode(mode: Boolean) {
        takePicMode = mode
    }

    /**
     * Only the processor is torn down; the presenter's own fields keep their values.
     */
    override fun onDestroy() {
        mCameraHubProcessor.onDestroy()
    }

    override fun dump() {
        mCameraHubProcessor.dump()
    }

    override fun switchAspectRatio(ratio: AspectRatio?) {
        mCameraHubProcessor.switchAspectRatio(ratio)
    }

    override fun getCurrentAspectRatio(): AspectRatio {
        return mCameraHubProcessor.getCurrentRatio()
    }

    /**
     * Both getters read through the processor, so they need onCreate to have run.
     */
    override val cameraHub: CameraHub
        get() = mCameraHubProcessor.getCameraHub()
    override val currentRatio: AspectRatio
        get() = mCameraHubProcessor.getCurrentRatio()

    override fun onHiddenChanged(hidden: Boolean) {
        Logger.log(logTag, "hidden = $hidden")
        mCameraHubProcessor.onHiddenChanged(hidden)
    }

}
