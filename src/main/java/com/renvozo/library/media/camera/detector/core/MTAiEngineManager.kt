/*
 * Wraps one AI engine. It builds the engine lazily from Builder settings, keeps detectors keyed by
 * type that are collected at construction, and runs frames through them. A detect call first
 * waits, in engine mode 0, on a two-party barrier until a task it posted on the model thread runs.
 * It then lets every detector fill the shared enable option and output array, runs the engine only
 * if some detector asked to, and hands the result to all detectors. A flag pairs GPU registration
 * with unregistration, and release quits the model thread, releases detectors against the engine
 * and then the engine itself.
 */
package com.renvozo.library.media.camera.detector.core

import androidx.collection.SparseArrayCompat
import com.renvozo.library.media.renderarch.arch.statistics.OnlineLogHelper
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption
import lib.common.library.media.camera.detector.core.AiDetector
import lib.common.library.media.camera.detector.core.AiDetector as AiEngineDetector
import kit.media.camera.base.core.detect.engine.node.DetectCallback
import kit.media.camera.base.core.detect.engine.node.registry.DetectorCollector
import kit.media.camera.base.core.detect.engine.option.DetectOptionHelper
import kit.media.camera.base.core.detect.engine.util.AiJsonUtils
import kit.media.camera.base.core.detect.engine.util.ModelThread
import kit.media.camera.base.core.env.global.MediaGlobal
import kit.media.camera.sdk.core.util.DebugLog
import kit.media.camera.base.tools.config.MTAiEngineConfig
import kit.media.camera.base.tools.config.ModelTypePathConfig
import kit.media.camera.base.tools.gl.GlContextChecker
import f.i.h.m.n0.f.Clock
import kit.media.camera.base.tools.time.Timing
import java.util.concurrent.BrokenBarrierException
import java.util.concurrent.CyclicBarrier
import kotlin.LazyThreadSafetyMode

/**
 * MTAiEngine 的管理类，提供初始化、Detector 管理、检测调用和结果分发能力。
 */
class MTAiEngineManager private constructor(
    prefixName: String, private val mConfig: Builder
) {
    private val mLogTag: String
    /**
     * Built at most once under a lock. An engine supplied through the Builder is returned as is,
     * which skips configuration, the model directory, params capture, sharedContext and setting
     * mEngineBuilt.
     */
    private val mEngineLazy: MeituAiEngine by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        mConfig.engine
            ?: run {
                val isMultiThreadLocal = mConfig.isMultiThread
                // sharedContext is taken from outputResult only on this path, so it stays false
                // when the Builder supplied an engine.
                sharedContext = mConfig.outputResult
                if (DebugLog.isEnabled()) {
                    DebugLog
                        .debug(
                            mLogTag,
                            "init, mode:${mConfig.engineMode} multiThread:$isMultiThreadLocal " +
                                    "level:${mConfig.detectLevel} hasCtx:${
                                        MediaGlobal
                                            .getInstance().getContext() != null
                                    }"
                        )
                }
                val engine = MeituAiEngine(
                    MediaGlobal.getInstance().getContext(),
                    mConfig.engineMode, isMultiThreadLocal, mConfig.detectLevel,
                    mConfig.name
                )
                // Configuration is applied before setModelDirectory so that mModelDirectory
                // already holds the configured directory when it is passed to the new engine.
                val configuration = mConfig.configuration
                if (null != configuration) {
                    applyConfiguration(configuration)
                }

                engine.setModelDirectory(mModelDirectory)
                mParamsCaptureEnabled = MediaGlobal.getInstance().getAiSettings()
                    .isParamsCaptureEnabled()
                engine.EnableParamsCapture(mParamsCaptureEnabled)
                // Set only after the engine is fully set up. setConfiguration checks it to decide
                // whether the directory must also be pushed to a live engine.
                mEngineBuilt = true
                engine
            }
    }
    private var mParamsCaptureEnabled = false
    private var mEngineBuilt = false

    /**
     * Cached answer of the static support check; null means it has not been asked yet.
     */
    private var mSupported: Boolean? = null

    /**
     * 是否支持 AI 引擎能力。
     */
    val isSupported: Boolean
        get() {
            if (null == mSupported) {
                mSupported =
                    MeituAiEngine.isSupport()
            }
            return mSupported!!
        }
    /**
     * True only after registerGpuEnvironment returned 0. ensureGpuEnvironment stops early when it
     * is set, and unregisterGpuEnvironment acts only when it is set.
     */
    private var mGpuEnvironmentRegistered = false
    var sharedContext: Boolean = false
        private set
    private val mDetectorOption: MTAiEngineEnableOption by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MTAiEngineEnableOption()
    }
    private val mDetectorMap: MutableMap<String, AiEngineDetector> = HashMap()
    private var mModelDirectory: String? = null
    private var mLastResult: MTAiEngineResult? = null
    private var isLogEnabled = false
    /**
     * Two parties: the thread calling detect and the waiting task that detect posts on the model
     * thread.
     */
    internal val registerBarrier = CyclicBarrier(2)
    /**
     * Detection state for logging: null unknown, true detecting, false idle. It lets the start and
     * skip messages be logged only when the state changes.
     */
    private var mDetectRunState: Boolean? = null
    /**
     * 引擎运行模式，`0` 表示同步模式。
     */
    var engineMode: Int = mConfig.engineMode
        private set
    /**
     * Per-frame output flags keyed by int, written by detectors and cleared at the start of every
     * runDetectors.
     */
    private val mOptionOutDataArr: SparseArrayCompat<Boolean> by lazy { SparseArrayCompat() }
    /**
     * The thread is created and started on first access, which can be the quit call in
     * releaseInternal.
     */
    private val mEngineModelThreadLazy: ModelThread by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ModelThread(
            prefixName
        ).also {
            it.start()
        }
    }
    /**
     * Reads the mode stored from the Builder, while detect asks the engine itself through
     * GetAiEngineMode.
     */
    val isSyncMode: Boolean
        get() = engineMode == 0
    /**
     * 当前管理器是否运行在多线程模式。
     */
    var isMultiThread: Boolean = mConfig.isMultiThread
        private set

    init {
        mLogTag = "[MTHubAi]Manager-${mConfig.name}"
        val detectorList: List<MTAbsAiEngineDetector<*>> =
            DetectorCollector().getDetectors()
        for (detector in detectorList) {
            // A detector is skipped when skipSyncDetectors is set and it is not async-registered,
            // or when skipAsyncDetectors is set and it is. With both flags set, every detector is
            // skipped.
            if (!(mConfig.skipSyncDetectors && !detector.isAsyncRegister() || mConfig.skipAsyncDetectors && detector.isAsyncRegister())) {
                addDetector(detector)
            }
        }
    }

    /**
     * 将检测结果分发给所有检测器。
     */
    fun dispatchResult(result: MTAiEngineResult?) {
        // A null result is dropped, so detectors only ever receive non-null results.
        if (result == null) {
            return
        }
        for (detector in mDetectorMap.values) {
            detector.onResult(result)
        }
    }

    /**
     * 获取指定具体检测器。
     */
    internal fun getDetector(detectorType: String): AiDetector? {
        return mDetectorMap[detectorType]
    }

    /**
     * 由各检测器填充 detectOption 和输出数据，返回是否有检测器需要检测
     */
    internal fun runDetectors(): Boolean {
        // Every detector is called even after one returns true, so each can write its part of the
        // option; the result is true if any detector is registered.
        optionOutDataArr.clear()
        DetectOptionHelper.beforeDetect(detectOption)
        var registeredState = false
        for (detector in mDetectorMap.values) {
            val isRegistered = detector.detect(
                optionOutDataArr, detectOption,
                mLastResult
            )
            if (isRegistered) {
                registeredState = true
            }
        }
        // Runs after all detectors, so it sees the fully filled output array and the last result.
        DetectOptionHelper
            .afterDetect(optionOutDataArr, detectOption, mLastResult)
        return registeredState
    }

    fun ensureGpuEnvironment() {
        if (mGpuEnvironmentRegistered) {
            return
        }
        // Enable flags are pushed to all detectors on each call until registration succeeds.
        val isSupport = isSupported
        for (detector in mDetectorMap.values) {
            detector.setDetectEnabled(isSupport)
        }
        // Registration is needed only if at least one detector is async-registered; the
        // non-short-circuit or still checks every detector but gives the same answer.
        var needToRegister = false
        for (detector in mDetectorMap.values) {
            needToRegister = needToRegister or detector.isAsyncRegister()
        }
        if (!needToRegister) {
            if (DebugLog.isEnabled()) {
                DebugLog.info(mLogTag, "registerGpuEnvironment ignore")
            }
            return
        }
        val startTime = Timing.now()
        if (DebugLog.isEnabled()) {
            DebugLog.info(mLogTag, "registerGpuEnvironment")
        }

        // 仅在当前有 GL context 时注册 GPU 环境
        val needToRegisterGl = GlContextChecker.hasCurrentContext()
        // Without a current GL context the flag stays false, so a later call retries the
        // registration.
        if (needToRegisterGl) {
            mGpuEnvironmentRegistered = getEngine().registerGpuEnvironment() == 0
        }
        val costTime =
            Timing.toMillis(Timing.now() - startTime)
        if (DebugLog.isEnabled()) {
            DebugLog.info(
                mLogTag,
                "registerGpuEnvironment $mGpuEnvironmentRegistered costTime:$costTime hasGlContext:$needToRegisterGl"
            )
        }
    }

    /**
     * 释放引擎，不注销 GPU 环境，也不上报在线日志
     */
    fun release2() {
        releaseInternal(unregisterGpu = false, reportOnline = false)
    }

    /**
     * 停止模型线程，注销所有检测项并释放引擎
     *
     * @param unregisterGpu 是否注销 GPU 环境
     * @param reportOnline 是否上报 pt_mtai_unregister_module 在线日志
     */
    private fun releaseInternal(unregisterGpu: Boolean, reportOnline: Boolean) {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(mLogTag, "release")
        }
        // The getters here and below start the thread and build the engine if neither was used
        // before.
        getEngineModelThread().quit()
        // The online log brackets only the detector release step.
        if (reportOnline) {
            OnlineLogHelper
                .startLog("pt_mtai_unregister_module", 2)
        }
        releaseDetectors()
        if (reportOnline) {
            OnlineLogHelper
                .endLog("pt_mtai_unregister_module", 2)
        }
        if (unregisterGpu) {
            unregisterGpuEnvironment()
        }
        // The engine is released last, after every detector has released against it.
        getEngine().release()
    }

    /**
     * 在MTAIEngine引擎线程中执行一个Runnable
     */
    fun post(runnable: Runnable?) {
        if (runnable == null) {
            return
        }
        getEngineModelThread().post(runnable)
    }

    /**
     * 设置配置
     */
    fun setConfiguration(configuration: MTAiEngineConfig) {
        // Detector directories update at once. The engine directory is pushed only if the engine
        // exists; otherwise lazy init passes mModelDirectory on later.
        applyConfiguration(configuration)
        if (mEngineBuilt) {
            getEngine().setModelDirectory(mModelDirectory)
        }
    }

    /**
     * 设置检测项配置
     */
    fun setDetectorOption(detectorType: String, option: MTAiEngineOption): Boolean {
        // Unknown types return false; otherwise the detector's own requestRegister answer is
        // returned.
        var result = false
        val detector = mDetectorMap[detectorType]
        if (null != detector) {
            result = detector.requestRegister(option)
        }
        return result
    }

    /**
     * 设置 `XML` 参数收集开关。
     */
    fun setParamsCaptureEnabled(enabled: Boolean) {
        // getEngine builds the engine first if needed, and the stored flag lets
        // getParamsCaptureResult restore this state.
        mParamsCaptureEnabled = enabled
        getEngine().EnableParamsCapture(enabled)
    }

    /**
     * 设置检测项模型目录
     */
    fun setDetectorModelDir(type: String, dir: String) {
        val detector = mDetectorMap[type]
        detector?.setModelDir(dir)
    }

    /**
     * Called by applyConfiguration once per model-type entry; unknown types are ignored.
     */
    private fun setDetectorModelPath(type: String, subtype: String, path: String) {
        val detector = mDetectorMap[type]
        detector?.setModelPath(path, subtype)
    }

    /**
     * 设置上一次 AI 检测结果，供下次检测使用
     *
     * @param lastResult 上一次 AI 检测结果
     */
    fun setLastResult(lastResult: MTAiEngineResult?) {
        // The stored value is passed to each detector and to afterDetect on every later
        // runDetectors until it is replaced; null is allowed.
        this.mLastResult = lastResult
    }

    private fun releaseDetectors() {
        for (detector in mDetectorMap.values) {
            detector.releaseEngine(getEngine())
        }
    }

    fun unregisterGpuEnvironment() {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(
                mLogTag,
                "unregisterGpuEnvironment isNeed:$mGpuEnvironmentRegistered"
            )
        }

        // No-op unless registered. Clearing the flag afterwards lets ensureGpuEnvironment register
        // again.
        if (!mGpuEnvironmentRegistered) {
            return
        }
        getEngine().unregisterGpuEnvironment()
        mGpuEnvironmentRegistered = false
    }

    /**
     * 注销检测项
     */
    fun unregisterDetector(detectorType: String) {
        // Unknown types are ignored; the detector stays in the map after its release.
        val detector = mDetectorMap[detectorType]
        detector?.releaseEngine(getEngine())
    }

    /**
     * 注销所有可复用的检测项
     */
    fun unregisterRetainedDetectors() {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(mLogTag, "[MTHubReuseAI] unregisterRTRetainAllRegisteredModelModule")
        }
        for (detector in mDetectorMap.values) {
            // Only detectors whose option is mergeable are released; the others stay registered
            // with the engine.
            if (detector.isOptionMergeable()) {
                detector.releaseEngine(engineInstance)
            }
        }
    }

    /**
     * 加入检测项
     */
    fun addDetector(detector: AiEngineDetector) {
        // A duplicate type is only logged; the new detector replaces the old one in the map.
        if (mDetectorMap.get(detector.getDetectorType()) != null && DebugLog.isEnabled()) {
            DebugLog.info(
                mLogTag,
                "duplicate add detector:" + detector.getDetectorType()
            )
        }
        mDetectorMap[detector.getDetectorType()] = detector
        // The detector gets a back reference to this manager.
        detector.setAiEngine(this)
    }

    /**
     * 跑引擎主函数
     *
     * @param sync 是否为同步检测，用于在线日志区分
    */
    fun detect(
        frame: MTAiEngineFrame,
        sync: Boolean,
        callback: DetectCallback?
    ): MTAiEngineResult? {
        var result: MTAiEngineResult? = null
        if (getEngine().GetAiEngineMode() == 0) {
            // reset makes any party still waiting from an earlier round fail with
            // BrokenBarrierException, so this round starts with an empty barrier.
            registerBarrier.reset()
            // 在模型线程中等待，确认此前提交的注册任务已执行完
            val delay = getEngineModelThread().post {
                try {
                    registerBarrier.await()
                } catch (e: InterruptedException) {
                    DebugLog.error(mLogTag, e)
                } catch (e: BrokenBarrierException) {
                    DebugLog.error(mLogTag, e)
                }
            }
            // Waiting happens only when the task was queued; awaiting with no second party would
            // block forever.
            if (delay) {
                try {
                    registerBarrier.await()
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug(mLogTag, "check module registered end")
                    }
                } catch (e: InterruptedException) {
                    DebugLog.error(mLogTag, e)
                } catch (e: BrokenBarrierException) {
                    DebugLog.error(mLogTag, e)
                }
            }
        }
        // False means no detector asked for work, so the engine is not run and the result stays
        // null.
        val register = runDetectors()
        if (register) {
            if (DebugLog.isEnabled()) {
                // Logs the start message once per change from idle or unknown to detecting.
                if (mDetectRunState == null || mDetectRunState == false) {
                    mDetectRunState = true
                    DebugLog.debug(
                        mLogTag,
                        "registered detector is not zero!!! start detect"
                    )
                }
            }
            val start = Clock.now()

            val isDebug =
                MediaGlobal.getInstance().getAiSettings()
                    .isDebug()

            if (DebugLog.isEnabled() && (isDebug || getEngine().GetAiEngineMode() == 0)) {
                DebugLog.debug(
                    mLogTag,
                    "[ImageHubTimeConsuming] [MTHubReuseAI] image ai step aiEngine run," +
                            "mDetectOption: \n " + AiJsonUtils.optionToJson(detectOption)
                )
            }

            // 记录在线日志
            var logName: String? = null
            // The log name is read at start; if it was null or empty, it is asked again when the
            // log ends.
            val addOnlineLog = OnlineLogHelper.isEnabled()
            if (addOnlineLog) {
                logName = callback?.getLogName()
                OnlineLogHelper.startLog(
                    logName,
                    if (sync) 2 else 1
                )
            }
            // The engine runs with the option that runDetectors just filled.
            result = getEngine().run(frame, detectOption)
            if (OnlineLogHelper.isEnabled()) {
                OnlineLogHelper.endLog(
                    if (logName.isNullOrEmpty()) callback?.getLogName() else logName,
                    if (sync) 2 else 1,
                )
            }
            // Detectors see the result before it is returned to the caller.
            dispatchResult(result)
            if (isLogEnabled || isSyncMode) {
                DebugLog.info(
                    mLogTag,
                    "[ImageHubTimeConsuming] [MTHubReuseAI] aiEngine run mtai total cost:" + Timing
                        .toMillis(Clock.now() - start)
                )
            }
            // 结果描述只生成，不输出到日志
            val detectResultLog = "[MTHubReuseAI] detect result: \n " + AiJsonUtils
                .resultToJson(result)
        } else {
            if (DebugLog.isEnabled()) {
                // In sync mode every skipped frame is logged; otherwise only the change into the
                // idle state is logged.
                if (isSyncMode || mDetectRunState == null || mDetectRunState == true) {
                    mDetectRunState = false
                    DebugLog.debug(
                        mLogTag,
                        "[MTHubReuseAI] image ai step aiEngine run ignore: require detect " +
                                "has not registered or require zero"
                    )
                }
            }
        }
        return result
    }

    /**
     * 获取引擎 `XML` 参数收集结果。
     */
    fun getParamsCaptureResult(): String {
        // If capture is off it is switched on just for this read and then switched off again,
        // leaving the stored flag as it was.
        val isEnable = mParamsCaptureEnabled
        if (!isEnable) {
            setParamsCaptureEnabled(true)
        }
        val result = getEngine().GetParamsCaptureResult()
        if (!isEnable) {
            setParamsCaptureEnabled(false)
        }
        return result
    }

    /**
     * 获取全部枚举参数 JSON。
     */
    fun getAllEnumJson(): String {
        // Uses the option as last filled by runDetectors.
        return getEngine().GetAllEnumJsonStr(detectOption)
    }

    /**
     * 获取 AI 调度配置文件路径列表。
     */
    fun getAiDispatchConfigPaths(): Array<String> {
        return getEngine().GetAiDispatchConfigPaths()
    }

    /**
     * 获取EngineLazy
     */
    fun getEngine(): MeituAiEngine {
        // The first call builds and sets up the engine.
        return mEngineLazy
    }

    /**
     * 获取Config
     */
    fun getConfig(): Builder {
        return mConfig
    }

    /**
     * 获取引擎实例
     */
    val engineInstance: MeituAiEngine
        get() = getEngine()

    /**
     * 获取引擎线程
     */
    fun getEngineModelThread(): ModelThread {
        return mEngineModelThreadLazy
    }

    /**
     * 获取检测项配置
     */
    val detectOption: MTAiEngineEnableOption
        get() = mDetectorOption
    private val optionOutDataArr: SparseArrayCompat<Boolean>
        get() = mOptionOutDataArr

    /**
     * 用于构造 [MTAiEngineManager]。
     */
    class Builder(val engineMode: Int) {
        /**
         * Read from global settings when the Builder is created, not when build is called.
         */
        var detectLevel = MediaGlobal.getInstance().getAiSettings()
            .getDefaultDetectLevel()
        /**
         * When set, the manager uses this engine as is and skips its own setup.
         */
        var engine: MeituAiEngine? = null
        var skipSyncDetectors: Boolean = false
        var skipAsyncDetectors: Boolean = false
        var configuration: MTAiEngineConfig? = null
        var outputResult: Boolean = false
        var isMultiThread = true
        /**
         * Used for the model thread name, the log tag suffix and the engine's name argument.
         */
        var name: String = "independent"

        /**
         * Construction collects and filters detectors; the engine and model thread are created
         * later, on first use.
         */
        fun build(): MTAiEngineManager {
            return MTAiEngineManager(
                name,
                this@Builder
            )
        }

        fun configuration(configuration: MTAiEngineConfig): Builder {
            this.configuration = configuration
            return this
        }

        fun skipAsyncDetectors(skip: Boolean): Builder {
            skipAsyncDetectors = skip
            return this
        }

        fun skipSyncDetectors(skip: Boolean): Builder {
            skipSyncDetectors = skip
            return this
        }

        fun outputResult(enabled: Boolean): Builder {
            outputResult = enabled
            return this
        }

        fun multiThread(enabled: Boolean): Builder {
            isMultiThread = enabled
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }
    }

    private fun applyConfiguration(configuration: MTAiEngineConfig) {
        mModelDirectory = configuration.getModelDirectory()
        if (DebugLog.isEnabled()) {
            DebugLog.debug(
                mLogTag,
                ("setModelDir:\n " + configuration.getModelDirectory())
            )
        }
        // Entries for detector types not in the map are ignored by setDetectorModelDir.
        for ((key, value) in configuration.getDetectorModelDirs()) {
            setDetectorModelDir(key, value)
        }
        for (entry in configuration.getModelTypePaths().entries) {
            // The value is cast to a set of configs. A null set is skipped, and so is each null
            // element inside a set.
            val set = entry.value as Set<ModelTypePathConfig?>?
            if (set == null) {
                continue
            }
            val iterator: Iterator<*> = set.iterator()
            while (iterator.hasNext()) {
                val modelTypePathConfig = iterator.next() as ModelTypePathConfig?
                if (modelTypePathConfig != null) {
                    setDetectorModelPath(
                        entry.key,
                        modelTypePathConfig.modelType,
                        modelTypePathConfig.folderPath
                    )
                }
            }
        }
    }
}
