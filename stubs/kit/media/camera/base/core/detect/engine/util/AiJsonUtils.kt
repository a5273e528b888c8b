// Stand-in for the vendor camera kit's AI engine support (the kit can't be had here).
package kit.media.camera.base.core.detect.engine.util

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import org.json.JSONArray
import org.json.JSONObject

/** Detect options and results as JSON, for the log. */
object AiJsonUtils {
    @JvmStatic
    fun optionToJson(option: MTAiEngineEnableOption): String =
        JSONObject().put("face", option.faceOption.option).toString()

    @JvmStatic
    fun resultToJson(result: MTAiEngineResult?): String {
        val faces = JSONArray()
        result?.faceResult?.faces?.forEach { faces.put(it.faceBounds.flattenToString()) }
        return JSONObject().put("faces", faces).toString()
    }
}
