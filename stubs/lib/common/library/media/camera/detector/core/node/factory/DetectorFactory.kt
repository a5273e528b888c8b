// Stand-in for the vendor camera kit's AI detector framework (the kit can't be had here).
package lib.common.library.media.camera.detector.core.node.factory

import lib.common.library.media.camera.detector.core.Detector

/** Makes one kind of detector, and the component that joins it to the camera when it has one. */
interface DetectorFactory {
    fun createDetector(): Detector
    fun createDetectorComponent(): DetectorComponent?
}
