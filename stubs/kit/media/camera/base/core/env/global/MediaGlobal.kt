// Stand-in for the vendor camera kit's AI engine support (the kit can't be had here).
package kit.media.camera.base.core.env.global

import android.content.Context
import android.util.Log
import lib.common.library.media.camera.engine.holder.EngineHolder
import lib.media.camera.kit.core.util.LevelInfo

/** The kit's process-wide settings: the engine's context and its AI settings. */
class MediaGlobal private constructor() {
    private val aiSettings = AiSettings()

    fun getContext(): Context? = EngineHolder.getInstance().getContext()

    fun getAiSettings(): AiSettings = aiSettings

    /** Params capture is off; debug follows the kit's log switch; the detect level is the device's. */
    class AiSettings {
        fun isParamsCaptureEnabled(): Boolean = false

        fun isDebug(): Boolean = Log.isLoggable("MTCamera", Log.DEBUG)

        fun getDefaultDetectLevel(): Int = LevelInfo.getLevel()
    }

    companion object {
        private val instance = MediaGlobal()

        @JvmStatic
        fun getInstance(): MediaGlobal = instance
    }
}
