/*
 * Singleton store shared between the init job, which writes it on the UI thread, and the engine
 * instance, which reads it when first built. It holds one DetectorConfig, its InitConfig view, and
 * per-detector init configs.
 */
package com.renvozo.library.media.camera.detector.core.camera.init

import lib.media.camera.kit.core.detector.engine.camera.init.DetectorConfig
import lib.media.camera.kit.core.detector.engine.camera.init.DetectorInitConfig
import lib.media.camera.kit.core.detector.engine.camera.init.InitConfig

/**
 * 用于管理检测器的初始化配置信息
 */
internal class MTCameraDetectorInitManager private constructor() {
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MTCameraDetectorInitManager()
        }

        fun getInstance(): MTCameraDetectorInitManager {
            return lazyInstance.value
        }
    }

    /**
     * Keyed by detector type; getDetector returns null for a type never put.
     */
    private val detectors = HashMap<String, DetectorInitConfig>()

    fun getDetector(detectorType: String): DetectorInitConfig? {
        return detectors[detectorType]
    }

    fun putDetector(detectorType: String, initConfig: DetectorInitConfig) {
        detectors[detectorType] = initConfig
    }

    @Volatile
    private var initConfig: InitConfig? = null

    @Volatile
    private var config: DetectorConfig? = null

    fun getInitConfig(): InitConfig? {
        return initConfig
    }

    fun getConfig(): DetectorConfig? {
        return config
    }

    fun setInitConfig(initConfig: InitConfig) {
        this.initConfig = initConfig
    }

    fun setConfig(config: DetectorConfig) {
        this.config = config
    }
}
