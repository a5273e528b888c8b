// Stand-in for the camera device SDK (the camera kit behind CameraHubProcessor); see app/camera/id/hub/CameraHubProcessor.kt.
package app.camera.media.sdk.core.model

/** A system picture: its JPEG bytes and the orientation it was taken at. */
class PictureData(val jpeg: ByteArray, val orientation: Int)
