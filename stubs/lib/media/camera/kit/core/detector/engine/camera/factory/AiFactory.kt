// Stand-in for the vendor camera kit's AI set-up (the kit can't be had here).
package lib.media.camera.kit.core.detector.engine.camera.factory

import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory
import java.util.ServiceLoader

/**
 * The detector factories the app registers: the classes named in
 * META-INF/services/lib.common.library.media.camera.detector.core.node.factory.DetectorFactory.
 * preInit loads them ahead of the first engine manager.
 */
class AiFactory {
    fun preInit() {
        factories()
    }

    companion object {
        private val loaded: List<DetectorFactory> by lazy {
            ServiceLoader.load(DetectorFactory::class.java, DetectorFactory::class.java.classLoader).toList()
        }

        @JvmStatic
        fun factories(): List<DetectorFactory> = loaded
    }
}
