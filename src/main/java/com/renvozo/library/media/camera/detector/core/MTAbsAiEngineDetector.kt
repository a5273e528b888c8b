/*
 * Base for detectors that register a module with the AI engine, tracking which option bits were
 * requested, registered and are active. requestRegister compares a request with the last requested
 * bits and the dependency lists. It then runs a PendingRegisterTask either directly or posted to
 * the engine manager, and only one registration runs at a time. The task applies model paths once,
 * registers the module and publishes registered, activeOption and registeredOption under a shared
 * lock, which releaseEngine also holds while cancelling and unregistering. detect forwards each
 * new engine result to onDetect only while the detector is registered and the subclass's
 * checkOptions accepts the enabled options.
 */
package com.renvozo.library.media.camera.detector.core

import android.content.Context
import androidx.collection.SparseArrayCompat
import com.renvozo.library.media.renderarch.arch.statistics.OnlineLogHelper
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption
import lib.common.library.media.camera.detector.core.AiDetector
import lib.common.library.media.camera.detector.core.DetectStats
import lib.common.library.media.camera.engine.holder.EngineHolder
import lib.common.library.media.camera.util.DebugLog
import lib.base.media.engine.core.thread.task.NamedTask as ManagedTask
import lib.common.library.media.render.time.TimeUtil
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 管理 MeituAiEngine 模块注册的检测器基类。
 *
 * ## 注册流程（接收到检测项目 option）
 *
 * ```
 * requestRegister(option)
 *   ├─ 是否需要重注册 needsReregister?
 *   ├─ requireRegister(option, sync)
 *   │    └─ 同步直接执行，异步则 post(PendingRegisterTask)
 *   └─ PendingRegisterTask.execute()
 *        └─ doRegisterModule(engine, option)
 *              ├─ setModelFiles(engine)
 *              ├─ registerModuleByOption(engine, option)
 *              └─ synchronized(lock) { 更新 registered、activeOption、registeredOption }
 * ```
 *
 * ## 释放流程（调用方通过 releaseEngine）
 *
 * ```
 * releaseEngine(engine)
 *   └─ synchronized(lock) { unregisterModule(engine) }
 *        ├─ PendingRegisterTask.cancel()  // 取消排队中的注册
 *        ├─ engine.unregisterModule(type)
 *        ├─ registered = false, activeOption = null, registeredOption = null
 *        └─ resetOption(defaultOption)
 * ```
 */
abstract class MTAbsAiEngineDetector<DetailOptionType : MTAiEngineOption> : AiDetector {
    /**
     * Lazily created and returned as-is by getDependOptions; no code in this class writes to it,
     * so its entries come from whoever holds the returned map.
     */
    val mDependMap: SparseArrayCompat<Long> by lazy {
        SparseArrayCompat<Long>()
    }

    /**
     * When true, checkDepend matches an option directly against dependOptionList; when false, only
     * the relatedOptionList entries that overlap the option are checked.
     */
    protected var useDirectDepends: Boolean = false

    override fun getDependOptions(): SparseArrayCompat<Long> {
        return mDependMap
    }

    /**
     * Null until setAiEngine is called; while it is null, isEngineReady is false, registration
     * runs synchronously, and the pending task exits without registering.
     */
    private var engineManager: MTAiEngineManager? = null

    override fun setAiEngine(engine: MTAiEngineManager) {
        engineManager = engine
    }

    /**
     * 是否注册过
     */
    @Volatile
    var registered: Boolean = false

    /**
     * Holds the last option passed to requestRegister, stored even when no registration follows;
     * detect passes it to checkOptions.
     */
    @Volatile
    protected var requestedOption: DetailOptionType? = null

    /**
     * Set only when doRegisterModule reports success and cleared on unregister, so it holds the
     * bits the engine last accepted.
     */
    @Volatile
    protected var registeredOption: DetailOptionType? = null

    /**
     * 正在使用的检测项
     */
    protected var activeOption: DetailOptionType? = null

    /**
     * Created with createOption(0L) on the first request; requestRegister compares new requests
     * against it, updateOption copies each started request into it, and unregister resets it.
     */
    @Volatile
    private var defaultOption: DetailOptionType? = null

    /**
     * Shared model directory that setModelFiles uses for any key without a per-type path.
     */
    private var modelDir: String? = null

    /**
     * Becomes true once a non-empty model file map has been applied, so paths are sent to the
     * engine only once.
     */
    @Volatile
    protected var modelPathsSet = false

    /**
     * 是否正在注册
     */
    @Volatile
    private var registering: Boolean = false

    /**
     * Holds the task most recently created by requireRegister; unregisterModule cancels it, and it
     * is cleared when registration finishes or on unregister.
     */
    @Volatile
    private var pendingRegister: PendingRegisterTask? = null

    /**
     * Holds the last engine result passed to processDetect; detect skips any result equal to it.
     */
    private var lastResult: MTAiEngineResult? = null

    /**
     * 依赖项列表
     */
    protected var dependOptionList: MutableList<Long> = CopyOnWriteArrayList<Long>()

    /**
     * When true, matchDependOptions accepts any option without consulting dependOptionList.
     */
    @Volatile
    protected var dependsResolved: Boolean = false

    /**
     * 关联依赖项列表
     */
    protected var relatedOptionList: MutableList<Long> = CopyOnWriteArrayList<Long>()

    fun getAllOptionsMask(): Long = 4294967299L

    /**
     * 按模型类型设置的模型目录
     */
    protected val modelTypePaths = hashMapOf<String, String>()
    /**
     * Guards the registering check-and-set, the state update after registration, unregistering,
     * and the cancel check in PendingRegisterTask; because JVM monitors are reentrant,
     * releaseEngine can take the lock again inside that check.
     */
    private val lock = Any()

    /**
     * Defaults to false; it selects the trace mode in doRegisterModule and feeds into both the
     * sync choice and canRegister.
     */
    override fun isAsyncRegister(): Boolean = false

    fun getLogTag(): String {
        return getDetectorName()
    }

    override fun setModelDir(modelDir: String) {
        if (DebugLog.isDebug()) {
            DebugLog.log(getLogTag(), "[MTHubAi] setModelDir:\n $modelDir")
        }
        this.modelDir = modelDir
    }

    override fun setModelPath(modelPath: String, modelType: String) {
        if (DebugLog.isDebug()) {
            DebugLog.log(getLogTag(), "[MTHubAi] modelType:$modelType setModelDir:\n $modelPath")
        }
        // Keyed by the same model type keys as getModelFileMap; an entry here overrides modelDir
        // for that key in setModelFiles.
        this.modelTypePaths[modelType] = modelPath
    }

    /**
     * This base class ignores the flag.
     */
    override fun setDetectEnabled(enabled: Boolean) {

    }

    override fun needPostClearQueue(): Boolean {
        return true
    }

    /**
     * Marked final so that unregistering always happens under the lock.
     */
    final override fun releaseEngine(engine: MeituAiEngine) {
        synchronized(lock) {
            unregisterModule(engine)

        }
    }

    /**
     * True only when a manager is set and its engineMode is 0; processDetect gates onDetect on the
     * same check.
     */
    fun isEngineReady(): Boolean {
        val mode = engineManager?.engineMode ?: return false
        return mode == 0
    }

    override fun isOptionMergeable(): Boolean {
        return false
    }

    final override fun detect(
        detectOutRef: SparseArrayCompat<Boolean>,
        detectOption: MTAiEngineEnableOption,
        engineResult: MTAiEngineResult?
    ): Boolean {
        // The return value of checkOptions is ignored here; an unregistered detector always
        // reports false.
        return if (!registered) {
            // 没有注册时也需要检查一次
            checkOptions(detectOption, null, null)
            // 检测器没有注册，认为没有结果
            false
        } else {
            // Returns true whenever checkOptions accepts, even when the result equals the last one
            // and nothing is forwarded.
            if (checkOptions(detectOption, registeredOption, requestedOption)) {
                // 换了新的result才需要向下传递
                if (lastResult != engineResult) {
                    processDetect(detectOutRef, detectOption, engineResult)
                    lastResult = engineResult
                }
                true
            } else {
                false
            }
        }
    }

    open fun processDetect(
        detectOutRef: SparseArrayCompat<Boolean>,
        detectOption: MTAiEngineEnableOption,
        detectResult: MTAiEngineResult?
    ) {
        // A missing manager also returns here, since null never equals 0.
        if (this.engineManager?.engineMode != 0) {
            return
        }
        onDetect(detectOutRef, detectOption, detectResult)
    }

    /**
     * Subclass hook, reached only for a new result while the detector is registered, checkOptions
     * accepts, and engineMode is 0.
     */
    open fun onDetect(
        detectOutRef: SparseArrayCompat<Boolean>,
        detectOption: MTAiEngineEnableOption,
        detectResult: MTAiEngineResult?
    ) {

    }

    /**
     * Called on every detect; while the detector is unregistered, both option arguments are null.
     */
    abstract fun checkOptions(
        detectOption: MTAiEngineEnableOption,
        registerOption: DetailOptionType?,
        requestOptions: DetailOptionType?
    ): Boolean

    abstract fun updateOption(oldOption: DetailOptionType, newOption: DetailOptionType)

    abstract fun createOption(option: Long): DetailOptionType

    /**
     * Throughout this class, createOption(0L) serves as the empty option.
     */
    override fun getDefaultOption(): MTAiEngineOption {
        return createOption(0L)
    }

    @Suppress("UNCHECKED_CAST")
    override fun requestRegister(option: MTAiEngineOption): Boolean {
        val inputOption = option as DetailOptionType
        requestedOption = inputOption
        if (defaultOption == null) {
            defaultOption = createOption(0L)
        }
        val defaultOption = this.defaultOption!!
        // Returns false without registering when the request adds no bits to the last requested
        // ones or its dependencies are unmet.
        if (!needsReregister(defaultOption, inputOption)) {
            return false
        }
        val manager = this.engineManager
        // Example: with a manager set, sharedContext false, isMultiThread false and
        // isAsyncRegister false, sync is false and the task is posted; a missing manager or a
        // shared context always gives sync true.
        val sync: Boolean =
            manager == null || manager.sharedContext || (!manager.isMultiThread && isAsyncRegister())
        val requireTag = requireRegister(inputOption, sync)
        // Only a started registration copies the request into defaultOption, so a request dropped
        // by requireRegister is compared against the old baseline next time.
        if (requireTag) {
            updateOption(this.defaultOption!!, inputOption)
        }
        return requireTag
    }

    /**
     * 注册引擎
     * @param sync true: 同步注册，false: 异步注册
     */
    fun requireRegister(option: DetailOptionType, sync: Boolean): Boolean {
        // The check-and-set under the lock lets one registration run at a time; a request arriving
        // meanwhile returns false and is not queued.
        synchronized(lock) {
            if (registering) {
                return false
            }
            registering = true
        }
        pendingRegister = PendingRegisterTask(option)
        if (sync) {
            if (DebugLog.isDebug()) {
                DebugLog.log(getLogTag(), "require register sync")
            }
            // Runs the task by a direct call instead of posting it to the manager.
            pendingRegister!!.run()
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.log(getLogTag(), "require register async")
            }
            this.engineManager?.post(pendingRegister)
        }
        return true
    }

    /**
     * Applies model paths first, then registers unless the active registration already covers the
     * request, and finally publishes the new state under the lock.
     */
    private fun doRegisterModule(aiEngine: MeituAiEngine, inputOption: DetailOptionType) {
        setModelFiles(aiEngine)
        val start = TimeUtil.now()
        val requireOption = inputOption.option
        val lastOption = activeOption
        val realOption: Long
        // With mergeable options, bits of the last active option are ORed in for the engine call.
        // For example, last 0b01 plus request 0b10 registers 0b11, while requireOption keeps 0b10
        // so it can be restored afterwards.
        if (requireOption != 0L && isOptionMergeable()) {
            // 合并之前已注册的检测项
            if (lastOption != null) {
                inputOption.option = inputOption.option or lastOption.option
            }
            realOption = inputOption.option
        } else {
            realOption = requireOption
        }
        val traceTag = getDetectorName() + "-doRegisterModule-" + inputOption.option
        OnlineLogHelper.startTrace(traceTag, if (isAsyncRegister()) 2 else 1)
        // Skips the engine call when the detector is already registered and needsReregister finds
        // that the request adds nothing to the active option.
        val result: Boolean = if (registered && lastOption != null && !needsReregister(lastOption, inputOption)) {
            true
        } else {
            registerModuleByOption(aiEngine, inputOption)
        }
        OnlineLogHelper.endTrace(traceTag, if (isAsyncRegister()) 2 else 1)
        val costTime = TimeUtil.costMillis(TimeUtil.now() - start)
        synchronized(lock) {
            // With no previous active option, a fresh empty one is created and filled from the
            // request.
            val option = lastOption ?: createOption(0L)
            updateOption(option, inputOption)
            activeOption = option
            // Restores the caller's own bits, undoing the merge made above.
            inputOption.option = requireOption
            // A request of 0 turns the detector off, so registered stays false even when the
            // engine call succeeds.
            registered = result && requireOption != 0L
            if (result) {
                registeredOption = inputOption
            }
            // Cleared inside the lock, so a later unregister no longer cancels this finished task.
            pendingRegister = null
        }
        if (DebugLog.isDebug()) {
            DebugLog.logInfo(
                getLogTag(),
                "[MTHubReuseAI] mtai isRegisterSuccess:" + result + " require register option:" +
                    java.lang.Long.toBinaryString(inputOption.option) + "\uff0c real register option:" +
                    java.lang.Long.toBinaryString(realOption) + "\uff0c register costTime:" + costTime +
                    " this:" + hashCode() + " "
            )
        }
    }

    fun registerModuleByOption(aiEngine: MeituAiEngine, inputOption: DetailOptionType): Boolean {
        val type = getModuleType()
        if (DebugLog.isDebug()) {
            DebugLog.log(getLogTag(), "doRegisterModuleByOption module type: $type, option: ${inputOption.option} thread:${Thread.currentThread().name}")
        }
        val start = TimeUtil.now()
        val context: Context? = EngineHolder.getInstance().getContext()
        // The engine returns 0 on success; when no context is available, null assets are passed.
        val result = aiEngine.registerModule(type, inputOption, context?.assets) == 0
        val costTime = TimeUtil.costMillis(TimeUtil.now() - start)
        // Stats are recorded whether or not registration succeeded.
        DetectStats.record(
            EngineHolder.getInstance().getContext(),
            costTime,
            isEngineReady(),
            getModuleType(),
            inputOption.option
        )
        return result
    }

    /**
     * 检查 option 的依赖项是否满足
     */
    fun checkDepend(option: Long): Boolean {
        if (option == 0L) {
            // 关闭的时候不需要检查
            return true
        }
        return if (useDirectDepends) {
            matchDependOptions(option)
        } else {
            // Example: with related [0b0110] and option 0b0010, the overlapping entry gives
            // 0b0110, which dependOptionList must then clear; an option that touches no related
            // entry combines to 0 and passes.
            if (relatedOptionList.isNotEmpty()) {
                val combineOption =
                    combineDependOptions(relatedOptionList, option)
                return matchDependOptions(combineOption)
            } else {
                true
            }
        }
    }

    /**
     * 依赖项覆盖了 registerOption 的全部位时返回 true
     */
    fun matchDependOptions(registerOption: Long): Boolean {
        if (dependsResolved) {
            return true
        }
        // 可能有多个dependOption同时被更新
        var tempOption = registerOption
        // Example: 0b0111 with depends [0b0011, 0b0100] clears to 0 and passes, but with only
        // [0b0011] the bits 0b0100 remain and the check fails.
        for (dependOption in dependOptionList) {
            if (isOptionOverlap(tempOption, dependOption)) {
                tempOption = removeOption(tempOption, dependOption)
            }
        }
        return tempOption == 0L
    }

    /**
     * 判断是否需要按 newOption 重新注册
     */
    open fun needsReregister(oldOption: DetailOptionType, newOption: DetailOptionType): Boolean {
        val newOptionFlag = newOption.option
        // Re-registers when the request turns off a live option or adds bits the old option lacks,
        // provided the dependencies allow it. For example, old 0b01 and new 0b11 adds 0b10, so
        // this is true; old 0b11 and new 0b01 is a subset, so it is false.
        if ((newOptionFlag == 0L && oldOption.option != 0L || newOptionFlag != (newOptionFlag and oldOption.option)) && checkDepend(
                newOptionFlag
            )
        ) {
            // Turning the detector off (new option 0) proceeds only when canRegister agrees.
            return newOption.option != 0L || canRegister()
        } else {
            return false
        }
    }

    /**
     * Ignores both arguments and returns 0.
     */
    override fun computeOptionValue(selfOption: MTAiEngineOption, engineState: Int): Long {
        return 0L
    }

    open fun canRegister(): Boolean {
        // Equivalent to: the engine is not ready, or registration is not async.
        return !isEngineReady() || isEngineReady() && !isAsyncRegister()
    }

    fun isOptionOverlap(registerOption: Long, dependOption: Long): Boolean {
        // Kotlin's infix and binds tighter than !=, so this tests whether the two values share any
        // bit.
        return dependOption and registerOption != 0L
    }

    fun removeOption(inputOption: Long, dependOption: Long): Long {
        // Clears every bit of dependOption from inputOption; for example, 0b0111 minus 0b0011
        // gives 0b0100.
        return inputOption and dependOption.inv()
    }

    /**
     * ORs together each list entry that shares at least one bit with inputOption.
     */
    fun combineDependOptions(dependOptionList: List<Long>, inputOption: Long): Long {
        var dependOptionFlag: Long = 0
        for (item in dependOptionList) {
            if (isOptionOverlap(inputOption, item)) {
                dependOptionFlag = dependOptionFlag or item
            }
        }
        // 如果输入不用依赖项目，dependOptionFlag（全0）
        return dependOptionFlag
    }

    fun unregisterModule(engine: MeituAiEngine) {
        val start = TimeUtil.now()
        var usedAi = false

        // Cancelling stops a task that has not started; a task already registering sees the flag
        // afterwards and releases the engine again.
        pendingRegister?.cancel()
        pendingRegister = null
        val inputOption = this.activeOption
        // The engine module is unregistered only when a non-zero option was active; otherwise only
        // the local state is cleared.
        if (inputOption != null && inputOption.option != 0L) {
            if (DebugLog.isDebug()) {
                DebugLog.logInfo(getLogTag(), "doUnregisterModule：${getDetectorName()}")
            }
            engine.unregisterModule(getModuleType())
            usedAi = true
        }
        registered = false
        this.activeOption = null
        this.registeredOption = null
        val option = defaultOption
        // When no request has ever created defaultOption, nothing is reset.
        option?.let { resetOption(it) }
        // 注销过才打日志
        if (usedAi && DebugLog.isDebug()) {
            // 记录耗时
            val cost = TimeUtil.costMillis(TimeUtil.now() - start)
            DebugLog.log(getLogTag(), "[MTHubReuseAI] unregisterModule costTime:$cost")
        }
    }

    /**
     * 按模型类型目录或公共模型目录设置各模型文件路径，只设置一次
     */
    private fun setModelFiles(engine: MeituAiEngine) {
        val modelPath = modelDir
        // Returns early when paths were already applied, or when neither a shared directory nor
        // any per-type path is set.
        if (modelPathsSet || modelPath.isNullOrEmpty() && modelTypePaths.isEmpty()) {
            return
        }
        val now = TimeUtil.now()
        val modelFiles = getModelFileMap()
        // A null or empty map leaves modelPathsSet false, so the next registration tries again.
        if (!modelFiles.isNullOrEmpty()) {
            val iterator = modelFiles.entries.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val key = next.key
                val value = next.value
                val typePath = modelTypePaths[key]
                // The per-type directory wins over modelDir, and a separator is added only when
                // missing; for example, /m/face and a.bin give /m/face/a.bin.
                val filePath: String = if (!typePath.isNullOrEmpty()) {
                    if (typePath.endsWith(File.separator)) typePath + value else typePath + File.separator + value
                } else if (!modelPath.isNullOrEmpty()) {
                    if (modelPath.endsWith(File.separator)) modelPath + value else modelPath + File.separator + value
                } else {
                    ""
                }
                // Keys with neither path source are skipped rather than sent with an empty path.
                if (filePath.isNotEmpty()) {
                    engine.setSingleModelPath(key, filePath)
                    if (DebugLog.isDebug()) {
                        DebugLog.log(
                            getLogTag(), "register module" + " setSingleModelPath" + " key: " + key + ", modelFilePath: " + filePath
                        )
                    }
                }

            }
            modelPathsSet = true
        }
        // 记录耗时
        val costTime = TimeUtil.costMillis(TimeUtil.now() - now)
        if (DebugLog.isDebug()) {
            DebugLog.log(getLogTag(), "register" + " setModelFile:" + modelPathsSet + " costTime:" + costTime)
        }
    }

    /**
     * 注册任务
     * 1. 取消时：跳过注册
     * 2. 执行时：注册模块，注册过程中被取消则释放
     */
    inner class PendingRegisterTask(
        val pendingOption: DetailOptionType
    ): ManagedTask(getLogTag()) {

        /**
         * Written by unregisterModule and read by the running task, possibly on different threads,
         * hence volatile.
         */
        @Volatile
        var cancelled = false

        fun cancel() {
            cancelled = true
        }

        override fun execute() {
            // The finally block clears registering on every exit path, including early returns and
            // exceptions, so later requests are not blocked.
            try {
                // Cancelled before starting: nothing is registered.
                if (cancelled) {
                    if (DebugLog.isDebug()) {
                        DebugLog.log(getLogTag(), "$registered cancel register module")
                    }
                    return
                }
                val engine = engineManager
                if (engine == null) {
                    if (DebugLog.isDebug()) {
                        DebugLog.log(getLogTag(), "engine is null, cancel register")
                    }
                    return
                }
                if (DebugLog.isDebug()) {
                    DebugLog.log(getLogTag(), "doRegisterModule")
                }
                registerWithManager(engine!!)
                // 注册过程中被取消时释放
                synchronized(lock) {
                    // Cancelled while registering: the registration just made is undone through
                    // releaseEngine.
                    if (cancelled) {
                        releaseEngine(engine.engineInstance)
                    }
                }
            } finally {
                // 结束注册中标记
                registering = false
            }
        }

        /**
         * Registers against the manager's current engine instance.
         */
        fun registerWithManager(engine: MTAiEngineManager) {
            doRegisterModule(engine.engineInstance, pendingOption)
        }
    }

    /**
     * This base class ignores the result; detection output flows through detect and onDetect.
     */
    override fun onResult(engineResult: MTAiEngineResult) {

    }
}
