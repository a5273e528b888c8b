// Stand-in for the vendor camera kit's AI set-up (the kit can't be had here).
package lib.media.camera.kit.ai.config

import kit.media.camera.base.tools.config.MTAiEngineConfig
import kit.media.camera.base.tools.config.ModelTypePathConfig
import java.io.File

/**
 * Builds the engine's model configuration: the models' directory is the one the manifest is in;
 * model dirs are per detector type; a model path is a model type (its param) and the folder of it.
 */
class EngineConfigBuilder {
    private var manifestPath: String? = null
    private val modelDirs = HashMap<String, String>()
    private val modelPaths = HashMap<String, MutableSet<ModelTypePathConfig>>()

    fun setManifestPath(path: String) = apply { manifestPath = path }

    fun addModelDir(detectorType: String, dir: String) = apply { modelDirs[detectorType] = dir }

    fun addModelPath(detectorType: String, modelPath: String, paramPath: String) = apply {
        modelPaths.getOrPut(detectorType) { LinkedHashSet() }.add(ModelTypePathConfig(paramPath, modelPath))
    }

    fun build(): MTAiEngineConfig =
        MTAiEngineConfig(manifestPath?.let { File(it).parent }, HashMap(modelDirs), HashMap(modelPaths))
}
