// Stand-in for the vendor camera kit's AI detector framework (the kit can't be had here).
package lib.common.library.media.camera.detector.core

import androidx.collection.SparseArrayCompat
import com.renvozo.library.media.camera.detector.core.MTAiEngineManager
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/** A detector that runs one module of the AI engine under an engine manager. */
interface AiDetector : Detector {
    fun getDetectorType(): String
    fun getDetectorName(): String
    fun getModuleType(): Int
    /** Model key to model file name. */
    fun getModelFileMap(): Map<String, String>?
    fun getDependOptions(): SparseArrayCompat<Long>
    fun getDefaultOption(): MTAiEngineOption
    fun resetOption(option: MTAiEngineOption)
    fun setAiEngine(engine: MTAiEngineManager)
    fun isAsyncRegister(): Boolean
    fun isOptionMergeable(): Boolean
    fun needPostClearQueue(): Boolean
    fun setModelDir(modelDir: String)
    fun setModelPath(modelPath: String, modelType: String)
    fun setDetectEnabled(enabled: Boolean)
    fun requestRegister(option: MTAiEngineOption): Boolean
    fun releaseEngine(engine: MeituAiEngine)
    fun computeOptionValue(selfOption: MTAiEngineOption, engineState: Int): Long
    fun detect(detectOutRef: SparseArrayCompat<Boolean>, detectOption: MTAiEngineEnableOption, engineResult: MTAiEngineResult?): Boolean
    fun onResult(engineResult: MTAiEngineResult)
}
