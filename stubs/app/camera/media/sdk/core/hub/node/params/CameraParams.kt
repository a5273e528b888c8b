// Stand-in for the camera device SDK (the camera kit behind CameraHubProcessor); see app/camera/id/hub/CameraHubProcessor.kt.
package app.camera.media.sdk.core.hub.node.params

/** The settings the camera opened with. */
class CameraParams(val facing: String, val flashMode: String?, val previewWidth: Int, val previewHeight: Int)
