// Stand-in for the vendor camera kit's AI detector framework (the kit can't be had here).
package lib.common.library.media.camera.engine.holder

import android.content.Context
import lib.common.library.appcontext.ContextHolder

/** The context the AI engine works in: the application's, once initialize has run. */
class EngineHolder private constructor() {
    @Volatile
    private var context: Context? = null

    fun getContext(): Context? = context

    companion object {
        private val instance = EngineHolder()

        @JvmStatic
        fun getInstance(): EngineHolder = instance

        @JvmStatic
        fun initialize() {
            instance.context = ContextHolder.instance.context
        }
    }
}
