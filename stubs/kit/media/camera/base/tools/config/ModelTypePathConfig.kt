// Stand-in for the vendor camera kit's AI engine support (the kit can't be had here).
package kit.media.camera.base.tools.config

/** The folder that one model type of a detector is read from. */
data class ModelTypePathConfig(val modelType: String, val folderPath: String)
