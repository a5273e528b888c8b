// Stand-in for the vendor camera kit's AI set-up (the kit can't be had here).
package lib.media.camera.kit.core.detector.engine.camera.init

import android.content.Context

/** The renderer (and so its shaders) isn't rebuilt here: there is nothing to precompile. */
object ShaderPrecompileHelper {
    @JvmStatic
    fun precompile(context: Context) {
    }
}
