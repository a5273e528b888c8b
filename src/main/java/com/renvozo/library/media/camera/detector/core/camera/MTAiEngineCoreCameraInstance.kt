/*
 * Lazily builds one process-wide MTAiEngineManager on the first getInstance call, using whatever
 * MTCameraDetectorInitManager holds at that moment. The builder is always created with the
 * argument 2, skips async detectors and has a fixed name. A multi-thread flag is taken from the
 * DetectorConfig, and an engine configuration is built from the InitConfig's manifest and model
 * paths. Because the lazy value is created only once, configs set in the init manager after the
 * first call never reach the engine.
 */
package com.renvozo.library.media.camera.detector.core.camera

import com.renvozo.library.media.camera.detector.core.MTAiEngineManager
import com.renvozo.library.media.camera.detector.core.camera.init.MTCameraDetectorInitManager
import lib.media.camera.kit.ai.config.EngineConfigBuilder

/**
 * AI引擎集合管理类，用于管理全部AI检测引擎
 */
internal open class MTAiEngineCoreCameraInstance private constructor() {
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MTAiEngineCoreCameraInstance()
        }

        fun getInstance(): MTAiEngineCoreCameraInstance {
            return lazyInstance.value
        }
    }

    val engineManager: MTAiEngineManager

    init {
        val builder = MTAiEngineManager.Builder(2)
        builder.skipAsyncDetectors(true)
        builder.name("MTCameraHub-Cl")
        val manager = MTCameraDetectorInitManager.getInstance()
        manager.getConfig()?.let {
            builder.multiThread(it.multiThread)
        }
        // With no InitConfig, the builder gets no configuration at all, not an empty one.
        manager.getInitConfig()?.let { initConfig ->
            val manifestPath = initConfig.getManifestPath()
            val configurationBuilder = EngineConfigBuilder()
            if (manifestPath != null) {
                configurationBuilder.setManifestPath(manifestPath)
            }
            val enableModels = initConfig.getModelDirMap()
            for (entry in enableModels) {
                val key = entry.key
                val value = entry.value
                // Entries whose key or value is null are skipped, not treated as errors.
                if (key != null && value != null) {
                    configurationBuilder.addModelDir(key, value)
                }
            }
            val detectorModels = initConfig.getSingleModelPath()
            for (entry in detectorModels) {
                val detectorType = entry.key
                // A null path set skips that detector type. Each ModelPath is added only when the
                // detector type, paramPath and modelPath are all non-null.
                val modelPaths = entry.value ?: continue
                for (path in modelPaths) {
                    val paramPath = path.paramPath
                    val modelPath = path.modelPath
                    if (detectorType != null && paramPath != null && modelPath != null) {
                        // The argument order here is modelPath first, then paramPath.
                        configurationBuilder.addModelPath(detectorType, modelPath, paramPath)
                    }
                }
            }
            builder.configuration(configurationBuilder.build())
        }
        engineManager = builder.build()
   }
}
