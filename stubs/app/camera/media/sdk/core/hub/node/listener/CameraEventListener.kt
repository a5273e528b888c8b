// Stand-in for the camera device SDK (the camera kit behind CameraHubProcessor); see app/camera/id/hub/CameraHubProcessor.kt.
package app.camera.media.sdk.core.hub.node.listener

import app.camera.media.sdk.core.action.ActionQueue
import app.camera.media.sdk.core.hub.node.params.CameraParams
import library.shared.media.module.camera.ratio.AspectRatio

/** Told about the camera's life: open, preview, first frame, switch, ratio and frame capture. */
interface CameraEventListener {
    fun bindServer(actionQueue: ActionQueue)
    fun onCameraOpenSuccess(params: CameraParams)
    fun onCameraOpenFailed(openError: String)
    fun onCameraError(openError: String)
    fun onCameraClosed()
    fun beforeCameraStartPreview()
    fun afterCameraStartPreview()
    fun onFirstFrameAvailable()
    fun beforeCameraStopPreview()
    fun afterCameraStopPreview()
    fun beforeSwitchCamera()
    fun afterSwitchCamera()
    fun beforeAspectRatioChanged(newRatio: AspectRatio, oldRatio: AspectRatio)
    fun afterAspectRatioChanged(currentRatio: AspectRatio)
    fun beforeCaptureFrame()
    fun afterCaptureFrame()
}
