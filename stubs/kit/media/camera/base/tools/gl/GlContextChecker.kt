// Stand-in for the vendor camera kit's AI engine support (the kit can't be had here).
package kit.media.camera.base.tools.gl

import android.opengl.EGL14

/** Whether the calling thread has a current GL context (it never has here: no renderer runs). */
object GlContextChecker {
    @JvmStatic
    fun hasCurrentContext(): Boolean = try {
        EGL14.eglGetCurrentContext() != EGL14.EGL_NO_CONTEXT
    } catch (e: Throwable) {
        false
    }
}
