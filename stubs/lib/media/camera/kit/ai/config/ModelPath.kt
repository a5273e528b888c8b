// Stand-in for the vendor camera kit's AI set-up (the kit can't be had here).
package lib.media.camera.kit.ai.config

/** One model of a detector: its param (model type) and the path of its files. */
data class ModelPath(val paramPath: String?, val modelPath: String?)
