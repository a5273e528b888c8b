// Stand-in for the native AI engine (face detection); see lib/base/camera/face/FaceCounter.kt.
package lib.base.camera.face

import com.renvozo.library.media.camera.detector.core.MTAbsAiEngineDetector
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/** The engine manager's face detector: it asks each run for faces once the face module is registered. */
class FaceDetector : MTAbsAiEngineDetector<MTFaceOption>() {
    override fun getDetectorType(): String = TYPE

    override fun getDetectorName(): String = "FaceDetector"

    override fun getModuleType(): Int = MTFaceOption.MODULE_TYPE

    /** The stand-in engine's face model needs no files. */
    override fun getModelFileMap(): Map<String, String>? = null

    override fun checkOptions(
        detectOption: MTAiEngineEnableOption,
        registerOption: MTFaceOption?,
        requestOptions: MTFaceOption?
    ): Boolean {
        val mask = registerOption?.option ?: return false
        detectOption.faceOption.option = detectOption.faceOption.option or mask
        return mask != 0L
    }

    override fun updateOption(oldOption: MTFaceOption, newOption: MTFaceOption) {
        oldOption.option = newOption.option
    }

    override fun createOption(option: Long): MTFaceOption = MTFaceOption().also { it.option = option }

    override fun resetOption(option: MTAiEngineOption) {
        option.clearOption()
    }

    companion object {
        const val TYPE = "face"
    }
}
