// Stand-in for the camera device SDK (the camera kit behind CameraHubProcessor); see app/camera/id/hub/CameraHubProcessor.kt.
package library.shared.media.module.image.process.model

import lib.base.media.engine.core.process.face.data.AiDetectionData

/**
 * What the camera tells about a picture it hands over: the sensor orientation it was taken at and
 * any detection data that came with the frame (none from this stand-in).
 */
class PictureInfo(val orientation: Int) {
    private val data = HashMap<String, AiDetectionData>()

    fun findData(key: String): AiDetectionData? = data[key]
}
