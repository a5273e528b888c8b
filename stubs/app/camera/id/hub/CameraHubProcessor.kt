// Stand-in for the camera device and the vendor's camera kit that drives it (no camera here).
// The "sensor" is an image file that the system property standin.camera.image names (read again
// for every frame, so a test or run can change what the camera sees); without it the camera sees
// a plain grey frame. The preview shows that image in the camera layout; each preview frame goes
// to the live face detection. A frame grab (capture) and a system picture (takeJpegPicture, JPEG
// bytes) both hand back that image. The back camera has a flash ("off", "on", "torch"); the front
// one has none and its frames are mirrored. What the camera can do (exposure and focus lock) is read
// from the platform's description of the camera with that facing (Camera2, else Camera1), when the
// platform lists one. Touches on the preview reach the kit's nodes, among them the focus manager,
// which focuses the stand-in camera where the preview is tapped and shows the focus view there.
package app.camera.id.hub

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.view.View
import camera.FeatureHost
import camera.command.FocusCommand
import camera.state.CameraSettings
import camera.focus.FocusManager
import com.renvozo.library.media.camera.MTCamera
import com.renvozo.library.media.camera.basecamera.AbstractCameraDeviceInfo
import com.renvozo.library.media.camera.basecamera.v2.Camera2DeviceInfo
import f.i.h.m.f.u.m.PreviewLayoutListener
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.camera.id.component.CameraTapListener
import app.camera.id.component.FaceDetectComponent
import app.camera.media.sdk.core.action.ActionQueue
import app.camera.media.sdk.core.action.capture.TakePictureCallback
import app.camera.media.sdk.core.hub.node.listener.CameraEventListener
import app.camera.media.sdk.core.hub.node.params.CameraParams
import app.camera.media.sdk.core.model.PictureData
import app.camera.media.sdk.image.process.callback.adapter.ImageProcessAdapter
import com.renvozo.idcamera.MTIdCameraMode
import com.renvozo.library.media.camera.common.AspectRatioGroup
import library.shared.media.module.camera.hub.CameraHub
import library.shared.media.module.camera.ratio.AspectRatio
import library.shared.media.module.image.process.model.PictureInfo
import android.graphics.PointF
import com.renvozo.library.media.camera.MTCameraLayout
import f.i.h.m.f.l.TouchEventNodesProvider
import f.i.h.m.f.u.ActionQueue as NodeQueue
import f.i.h.m.f.u.m.GestureNode
import java.io.ByteArrayOutputStream
import java.io.File

class CameraHubProcessor private constructor(private val builder: Builder) {
    companion object {
        const val IMAGE_PROPERTY = "standin.camera.image"
        const val BACK_FACING = "BACK_FACING"
        const val FRONT_FACING = "FRONT_FACING"
        private const val TAG = "CameraHubProcessor"
    }

    private val hub = CameraHub()
    private val actionQueue = ActionQueue()
    private val main = Handler(Looper.getMainLooper())
    private var facing = BACK_FACING
    private var flashMode: String? = "off"
    private var ratio: AspectRatio = AspectRatioGroup.RATIO_3_4
    private var opened = false
    private var previewing = false
    private var firstFrameSent = false
    private var preview: ImageView? = null
    private var cameraMode = MTIdCameraMode.ORIGINAL
    private var picCorrectMode = false
    private var camera: MTCamera? = null
    private lateinit var focusManager: FocusManager
    private val featureHost = object : FeatureHost {
        @Suppress("UNCHECKED_CAST")
        override fun <T> findView(id: Int): T? = builder.fragment?.view?.findViewById<View>(id) as T?
    }

    class Builder {
        internal var activity: Activity? = null
        internal var fragment: Fragment? = null
        internal var cameraLayoutId = 0
        internal var focusViewId = 0
        internal var imageProcessListener: ImageProcessAdapter? = null
        internal var takePictureCallback: TakePictureCallback? = null
        internal var cameraSourceType = 0
        internal val components = ArrayList<Any>()
        internal val cameraListeners = ArrayList<CameraEventListener>()

        fun setActivity(activity: Activity?) = apply { this.activity = activity }
        fun setFragment(fragment: Fragment) = apply { this.fragment = fragment }
        fun setCameraLayoutId(id: Int) = apply { cameraLayoutId = id }
        fun setFocusViewId(id: Int) = apply { focusViewId = id }
        fun setImageProcessListener(listener: ImageProcessAdapter) = apply { imageProcessListener = listener }
        fun setTakePictureCallback(callback: TakePictureCallback) = apply { takePictureCallback = callback }
        fun setCameraSourceType(type: Int) = apply { cameraSourceType = type }
        fun addComponent(component: Any) = apply { components.add(component) }
        fun addCameraListener(listener: CameraEventListener) = apply { cameraListeners.add(listener) }
        fun build() = CameraHubProcessor(this)
    }

    private val listeners get() = builder.cameraListeners

    fun onCreate(savedInstanceState: Bundle?) {
        // The focus area is the size of the layout's focus view.
        val focusSize = builder.fragment?.view?.findViewById<View>(builder.focusViewId)?.layoutParams?.width?.takeIf { it > 0 } ?: 200
        focusManager = FocusManager.Builder(focusSize, focusSize).setFocusViewId(builder.focusViewId).build()
        focusManager.onCreate(featureHost, savedInstanceState)
        val layout = builder.fragment?.view?.findViewById<ViewGroup>(builder.cameraLayoutId)
        if (layout != null) {
            preview = ImageView(layout.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            layout.addView(preview, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            if (layout is MTCameraLayout) {
                nodes.addNode(touchNodes)
                nodes.addNode(tapNode)
                nodes.addNode(viewport)
                nodes.addNode(focusManager)
                touchNodes.bindCameraLayout(layout)
                focusManager.onCameraLayoutCreated(layout)
            }
        }
        listeners.forEach { it.bindServer(actionQueue) }
        builder.takePictureCallback?.bindServer(actionQueue)
    }

    /** Touches on the camera layout go through the kit's touch node provider to the nodes; a tap reaches the tap listeners. */
    private val nodes = NodeQueue()
    private val touchNodes = TouchEventNodesProvider()
    private val tapNode = object : GestureNode {
        override fun bindActionQueue(queue: NodeQueue) {}
        override fun onTap(e1: MotionEvent, e2: MotionEvent): Boolean =
            builder.components.filterIsInstance<CameraTapListener>().fold(false) { handled, it -> it.onTap(e1, e2) || handled }
        override fun onGestureEvent(e1: MotionEvent, e2: MotionEvent, flag: Boolean) {}
        override fun onDown(e: MotionEvent) = false
        override fun onShowPress(e: MotionEvent) {}
        override fun onLongPress(e: MotionEvent) = false
        override fun onLongPressUp(e: MotionEvent) = false
        override fun onDoubleTap(e: MotionEvent, e1: MotionEvent, e2: MotionEvent) = false
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) = false
        override fun onMajorScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) = false
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float) = false
        override fun onTouchEvent(event: MotionEvent) = false
        override fun onCancel(lastTouchPoint: PointF, event: MotionEvent) {}
        override fun onPinchScale(scaleFactor: Float) {}
        override fun onPinchStart() = false
        override fun onPinchStop() {}
        override fun onFlingFromRightToLeft(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float) = false
        override fun onFlingFromLeftToRight(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float) = false
        override fun onFlingFromTopToBottom(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float) = false
        override fun onFlingFromBottomToTop(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float) = false
        override fun onMajorFingerDown(event: MotionEvent) = false
        override fun onMinorFingerDown(event: MotionEvent) = false
        override fun onMajorFingerUp(event: MotionEvent) = false
        override fun onMinorFingerUp(event: MotionEvent) = false
    }

    /** The preview fills the camera layout: that is the area the nodes focus and meter in. */
    private val viewport = object : PreviewLayoutListener {
        override fun bindActionQueue(queue: NodeQueue) {}
        override fun onPreviewLayoutChanged(layout: MTCameraLayout, firstRect: Rect, secondRect: Rect) {
            focusManager.onPreviewAreaChanged(RectF(0f, 0f, 1f, 1f), true, firstRect, true, firstRect)
        }
    }

    /** Exposure and focus lock as the platform describes the camera with the current facing. */
    private fun readSettings(): CameraSettings {
        val manager = builder.activity?.getSystemService(CameraManager::class.java)
        val ids = try { manager?.cameraIdList } catch (e: Exception) { null } ?: emptyArray()
        for (id in ids) {
            val info = object : Camera2DeviceInfo(id, manager!!.getCameraCharacteristics(id)) {}
            if (info.facing == facing) return CameraSettings(info.isAeLockSupported && info.isAfLockSupported, false)
        }
        for (id in 0 until Camera.getNumberOfCameras()) {
            val cameraInfo = Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }
            val info = object : AbstractCameraDeviceInfo(id, cameraInfo) {}
            if (info.facing != facing) continue
            val device = try { Camera.open(id) } catch (e: RuntimeException) { null } ?: break
            try { info.updateParameters(device.parameters) } finally { device.release() }
            return CameraSettings(info.isAutoExposureLockSupported && info.isAutoFocusLockSupported, false)
        }
        return CameraSettings(false, false)
    }

    /** The focus manager's view of the opened camera; the commands it queued run on it. */
    private fun openFocus() {
        val device = MTCamera(listOf(focusManager))
        camera = device
        focusManager.onCameraOpenSuccess(device, readSettings())
        focusManager.afterCameraOpen(device, 0)
        for (action in nodes.actions) {
            if (action is FocusCommand) device.setFocusMode(FocusCommand.FOCUS_MODE)
        }
        nodes.actions.clear()
    }

    private fun closeFocus() {
        if (camera == null) return
        focusManager.beforeCameraClose()
        camera = null
        focusManager.afterCameraClose()
    }

    /** The camera opens once the camera permission is granted. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (opened) return
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            opened = true
            hub.currentCamera = CameraHub.CameraInfo(facing)
            openFocus()
            listeners.forEach { it.onCameraOpenSuccess(CameraParams(facing, flashMode, ratio.width * 160, ratio.height * 160)) }
            startPreview()
        } else {
            listeners.forEach { it.onCameraOpenFailed("camera permission denied") }
        }
    }

    fun onCameraOpenSuccess() {
        Log.d(TAG, "camera open, facing $facing")
    }

    private fun startPreview() {
        if (!opened || previewing) return
        listeners.forEach { it.beforeCameraStartPreview() }
        focusManager.beforeStartPreview()
        previewing = true
        camera?.setPreviewing(true)
        focusManager.afterStartPreview()
        listeners.forEach { it.afterCameraStartPreview() }
        // A real camera streams preview frames without pause. This stub delivers one frame per
        // start, and another only when switchCamera or resumePreview posts one, so face detection
        // sees one frame per such call.
        main.post { deliverFrame() }
    }

    private fun stopPreview() {
        if (!previewing) return
        listeners.forEach { it.beforeCameraStopPreview() }
        focusManager.beforeStopPreview()
        previewing = false
        camera?.setPreviewing(false)
        focusManager.afterStopPreview()
        listeners.forEach { it.afterCameraStopPreview() }
    }

    /** One preview frame: shown, told to the listeners the first time, and given to face detection. */
    private fun deliverFrame() {
        if (!previewing) return
        val frame = readFrame()
        preview?.setImageBitmap(frame)
        if (!firstFrameSent) {
            firstFrameSent = true
            listeners.forEach { it.onFirstFrameAvailable() }
            focusManager.onFirstFrameAvailable()
            focusManager.tryFocusCenterOnFirstFrame()
        }
        builder.components.filterIsInstance<FaceDetectComponent>().forEach { it.onPreviewFrame(frame) }
    }

    private fun readFrame(): Bitmap {
        val path = System.getProperty(IMAGE_PROPERTY)
        val bytes = if (path.isNullOrEmpty()) null else File(path).takeIf { it.isFile }?.readBytes()
        val image = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val frame = image ?: Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        if (facing == BACK_FACING) return frame
        val mirror = Matrix().apply { setScale(-1f, 1f) }
        return Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, mirror, false)
    }

    /** Frame grab: the current frame goes to the image process listener, as captured and as processed. */
    fun capture() {
        if (!previewing) return
        listeners.forEach { it.beforeCaptureFrame() }
        focusManager.beforeCapture()
        val frame = readFrame()
        val info = PictureInfo(0)
        builder.imageProcessListener?.onBitmapCaptured(frame, info)
        builder.imageProcessListener?.onBitmapProcessed(frame, info)
        focusManager.afterCapture()
        listeners.forEach { it.afterCaptureFrame() }
    }

    /** System picture: the current frame as JPEG bytes. */
    fun takeJpegPicture() {
        val callback = builder.takePictureCallback ?: return
        callback.beforeTakePicture()
        if (!previewing) {
            callback.onTakePictureFailed()
        } else {
            val out = ByteArrayOutputStream()
            readFrame().compress(Bitmap.CompressFormat.JPEG, 95, out)
            callback.onTakePictureSuccess(PictureData(out.toByteArray(), 0))
        }
        callback.afterTakePicture()
    }

    fun switchCamera() {
        if (!opened) return
        listeners.forEach { it.beforeSwitchCamera() }
        closeFocus()
        facing = if (facing == BACK_FACING) FRONT_FACING else BACK_FACING
        flashMode = if (facing == BACK_FACING) "off" else null
        hub.currentCamera = CameraHub.CameraInfo(facing)
        openFocus()
        camera?.setPreviewing(previewing)
        listeners.forEach { it.afterSwitchCamera() }
        main.post { deliverFrame() }
    }

    fun resumePreview() {
        if (previewing) main.post { deliverFrame() } else startPreview()
    }

    fun switchAspectRatio(ratio: AspectRatio?) {
        if (ratio == null) return
        val old = this.ratio
        listeners.forEach { it.beforeAspectRatioChanged(ratio, old) }
        this.ratio = ratio
        listeners.forEach { it.afterAspectRatioChanged(ratio) }
    }

    /** Only the back camera has a flash; "off", "on" and "torch" are its modes. */
    fun setFlashMode(flashMode: String?, isOpenFlash: Boolean): Boolean {
        if (facing != BACK_FACING || flashMode !in listOf("off", "on", "torch")) return false
        this.flashMode = flashMode
        return true
    }

    fun getCurrentFlashMode(): String? = flashMode

    fun getCameraFacing(): String = facing

    fun getCameraHub(): CameraHub = hub

    fun getCurrentRatio(): AspectRatio = ratio

    fun setCameraMode(mode: MTIdCameraMode) {
        cameraMode = mode
    }

    fun setPicCorrectMode(enabled: Boolean) {
        picCorrectMode = enabled
    }

    fun onHiddenChanged(hidden: Boolean) {
        if (hidden) stopPreview()
    }

    fun dump() {
        Log.d(TAG, "facing=$facing flash=$flashMode ratio=$ratio mode=$cameraMode picCorrect=$picCorrectMode previewing=$previewing")
    }

    fun onDestroy() {
        stopPreview()
        closeFocus()
        if (opened) listeners.forEach { it.onCameraClosed() }
        opened = false
        focusManager.onDestroy(featureHost)
    }
}
