// Stand-in for the vendor camera kit's AI set-up (the kit can't be had here).
package lib.media.camera.kit.ai.shader

/** Whether the renderer's shaders are being precompiled. */
class ShaderManager private constructor() {
    @Volatile
    private var precompiling = false

    fun setPrecompiling(precompiling: Boolean) {
        this.precompiling = precompiling
    }

    companion object {
        private val instance = ShaderManager()

        @JvmStatic
        fun getInstance(): ShaderManager = instance
    }
}
