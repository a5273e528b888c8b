// Stand-in for the camera device SDK (the camera kit behind CameraHubProcessor); see app/camera/id/hub/CameraHubProcessor.kt.
package library.shared.media.module.camera.hub

/** The open camera as the screen sees it: which lens is in use. */
class CameraHub {
    class CameraInfo(val facing: String)

    var currentCamera: CameraInfo? = null
}
