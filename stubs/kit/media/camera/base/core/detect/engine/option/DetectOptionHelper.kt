// Stand-in for the vendor camera kit's AI engine support (the kit can't be had here).
package kit.media.camera.base.core.detect.engine.option

import androidx.collection.SparseArrayCompat
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption

/** Readies the per-frame detect option before the detectors fill it in, and finishes it after. */
object DetectOptionHelper {
    /** Each frame starts with nothing asked for. */
    @JvmStatic
    fun beforeDetect(option: MTAiEngineEnableOption) {
        option.faceOption.clearOption()
    }

    /** A module whose output a detector turned down is not run. */
    @JvmStatic
    fun afterDetect(outData: SparseArrayCompat<Boolean>, option: MTAiEngineEnableOption, lastResult: MTAiEngineResult?) {
        if (outData.get(option.faceOption.detectorType()) == false) {
            option.faceOption.clearOption()
        }
    }
}
