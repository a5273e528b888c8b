// Stand-in for the vendor camera kit's AI engine support (the kit can't be had here).
package kit.media.camera.base.core.detect.engine.node.registry

import com.renvozo.library.media.camera.detector.core.MTAbsAiEngineDetector
import lib.media.camera.kit.core.detector.engine.camera.factory.AiFactory

/** A fresh set of the engine detectors that the registered factories make, one per factory that makes one. */
class DetectorCollector {
    fun getDetectors(): List<MTAbsAiEngineDetector<*>> =
        AiFactory.factories().map { it.createDetector() }.filterIsInstance<MTAbsAiEngineDetector<*>>()
}
