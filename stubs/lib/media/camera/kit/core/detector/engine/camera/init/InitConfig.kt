// Stand-in for the vendor camera kit's AI set-up (the kit can't be had here).
package lib.media.camera.kit.core.detector.engine.camera.init

import lib.media.camera.kit.ai.config.ModelPath

/** Where the engine's models are, as the app configured them. */
abstract class InitConfig {
    abstract fun getManifestPath(): String?
    abstract fun getModelDirMap(): Map<String, String>
    abstract fun getSingleModelPath(): Map<String, MutableSet<ModelPath>>
}
