// Stand-in for the native AI engine (face detection); see lib/base/camera/face/FaceCounter.kt.
package lib.base.media.engine.core.process.face.data

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult

/** Detection data that travels with a picture, under dataKey(). */
class AiDetectionData(private val result: MTAiEngineResult?) {
    fun engineResult(): MTAiEngineResult? = result

    companion object {
        @JvmStatic
        fun dataKey(): String = "ai_detection"
    }
}
