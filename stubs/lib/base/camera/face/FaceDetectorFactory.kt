// Stand-in for the native AI engine (face detection); see lib/base/camera/face/FaceCounter.kt.
package lib.base.camera.face

import lib.common.library.media.camera.detector.core.Detector
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory

/** Makes the face detector; its component (FaceDetectComponent) is made by the camera with its callback. */
class FaceDetectorFactory : DetectorFactory {
    override fun createDetector(): Detector = FaceDetector()

    override fun createDetectorComponent(): DetectorComponent? = null
}
