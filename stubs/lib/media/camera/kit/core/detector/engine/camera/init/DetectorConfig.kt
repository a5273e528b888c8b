// Stand-in for the vendor camera kit's AI set-up (the kit can't be had here).
package lib.media.camera.kit.core.detector.engine.camera.init

import lib.media.camera.kit.ai.config.ModelPath
import lib.media.camera.kit.core.job.JobConfig

/** The app's AI set-up that the engine init job stores: threads, models and per-detector set-ups. */
class DetectorConfig(
    val multiThread: Boolean = true,
    val manifestPath: String? = null,
    val modelDirMap: Map<String, String> = emptyMap(),
    val singleModelPath: Map<String, MutableSet<ModelPath>> = emptyMap(),
    val detectorInitConfigs: Map<String, DetectorInitConfig>? = null
) : JobConfig()
