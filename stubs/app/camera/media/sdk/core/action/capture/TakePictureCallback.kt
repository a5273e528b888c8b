// Stand-in for the camera device SDK (the camera kit behind CameraHubProcessor); see app/camera/id/hub/CameraHubProcessor.kt.
package app.camera.media.sdk.core.action.capture

import app.camera.media.sdk.core.action.ActionQueue
import app.camera.media.sdk.core.model.PictureData

/** Told about a system (JPEG) picture: before, the picture or the failure, after. */
interface TakePictureCallback {
    fun bindServer(server: ActionQueue?)
    fun beforeTakePicture()
    fun onTakePictureSuccess(result: PictureData)
    fun onTakePictureFailed()
    fun afterTakePicture()
}
