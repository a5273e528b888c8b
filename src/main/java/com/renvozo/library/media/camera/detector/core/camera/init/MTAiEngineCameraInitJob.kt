/*
 * Startup job for the camera AI engine, split into background and UI-thread steps. The background
 * step initializes EngineHolder, pre-initializes AiFactory and LevelInfo, then reads
 * ModelCounter's count. The UI step copies a DetectorConfig into the MTCameraDetectorInitManager
 * singleton and registers each per-detector config there. The engine instance later reads these
 * values when it is first created.
 */
package com.renvozo.library.media.camera.detector.core.camera.init

import android.app.Application
import android.content.Context
import lib.media.camera.kit.ai.config.ModelPath
import lib.common.library.media.camera.engine.holder.EngineHolder
import lib.media.camera.kit.core.detector.engine.camera.factory.AiFactory
import lib.media.camera.kit.core.detector.engine.camera.factory.model.ModelCounter
import lib.media.camera.kit.core.detector.engine.camera.init.DetectorConfig
import lib.media.camera.kit.core.detector.engine.camera.init.InitConfig
import lib.media.camera.kit.core.job.AbsInitJob
import lib.media.camera.kit.core.job.JobConfig
import kit.media.camera.sdk.core.util.DebugLog
import lib.media.camera.kit.core.util.LevelInfo

/**
 * AI引擎初始化JOB
 */
internal class MTAiEngineCameraInitJob : AbsInitJob("MTAiEngineCameraInitJob") {
    companion object {
        private const val TAG = "MTAiEngineCameraInitJob"
    }

    /**
     * Returns true for every process name, so background work is requested in all processes.
     */
    override fun hasBackgroundJob(processName: String): Boolean {
        return true

    }

    override fun doOnBackgroundThread(
        processName: String,
        application: Application,
        initConfig: JobConfig?
    ): Boolean {
        EngineHolder.initialize()
        initFactory()
        initAIEngineLevelInfo(application)
        // The count is read on every run but only logged when DebugLog is enabled.
        val count = ModelCounter.getCount()
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "count:$count")
        }
        return true
    }

    private fun initFactory() {
        //预先初始化
        AiFactory().preInit()
    }

    private fun initAIEngineLevelInfo(application: Context) {
        //初始化等级信息
        LevelInfo.initialize(application)
    }


    override fun doOnUIThread(
        processName: String,
        application: Application,
        jobConfig: JobConfig?
    ): Boolean {
        // A null or non-DetectorConfig argument leaves the manager unchanged, yet the method still
        // reports success.
        if (jobConfig is DetectorConfig) {
            val manager = MTCameraDetectorInitManager.getInstance()
            manager.setConfig(jobConfig)
            manager.setInitConfig(InitConfigAdapter(jobConfig))
            jobConfig.detectorInitConfigs?.let {
                it.forEach {
                    // putDetector replaces any earlier config stored under the same key.
                    MTCameraDetectorInitManager.getInstance().putDetector(it.key, it.value)
                }
            }
        }
        return true
    }

    /**
     * Every getter casts to DetectorConfig. The only construction shown passes a value already
     * checked with is DetectorConfig, so the casts hold there.
     */
    private class InitConfigAdapter(private val initConfig: JobConfig?) : InitConfig() {

        override fun getManifestPath(): String? {
            return (initConfig as DetectorConfig).manifestPath

        }

        override fun getModelDirMap(): Map<String, String> {
            return (initConfig as DetectorConfig).modelDirMap
        }

        override fun getSingleModelPath(): Map<String, MutableSet<ModelPath>> {
            return (initConfig as DetectorConfig).singleModelPath
        }
    }

    override fun getConfigName(): String {
        return "MTAIEngineInitConfig"
    }
}
