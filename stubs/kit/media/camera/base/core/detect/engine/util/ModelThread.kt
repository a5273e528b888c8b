// Stand-in for the vendor camera kit's AI engine support (the kit can't be had here).
package kit.media.camera.base.core.detect.engine.util

import android.os.Handler
import android.os.HandlerThread

/** The engine's own thread (a daemon): tasks posted to it run one at a time, in order. */
class ModelThread(prefixName: String) {
    private val thread = HandlerThread("$prefixName-model").apply { isDaemon = true }
    @Volatile
    private var handler: Handler? = null

    fun start() {
        thread.start()
        handler = Handler(thread.looper)
    }

    /** False when the thread isn't running (not started, or quit). */
    fun post(runnable: Runnable): Boolean = handler?.post(runnable) ?: false

    fun quit() {
        handler = null
        thread.quitSafely()
    }
}
