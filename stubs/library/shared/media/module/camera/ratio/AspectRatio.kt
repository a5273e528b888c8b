// Stand-in for the camera device SDK (the camera kit behind CameraHubProcessor); see app/camera/id/hub/CameraHubProcessor.kt.
package library.shared.media.module.camera.ratio

/** A preview aspect ratio, width to height. */
class AspectRatio(val width: Int, val height: Int) {
    override fun toString(): String = "$width:$height"
}
