// Stand-in for the vendor camera kit's AI engine support (the kit can't be had here).
package kit.media.camera.base.tools.config

/** Where the engine's models are: a directory for all, one per detector type, and per-model folders. */
class MTAiEngineConfig(
    private val modelDirectory: String?,
    private val detectorModelDirs: Map<String, String>,
    private val modelTypePaths: Map<String, Set<ModelTypePathConfig>>
) {
    fun getModelDirectory(): String? = modelDirectory

    fun getDetectorModelDirs(): Map<String, String> = detectorModelDirs

    fun getModelTypePaths(): Map<String, Set<ModelTypePathConfig>> = modelTypePaths
}
