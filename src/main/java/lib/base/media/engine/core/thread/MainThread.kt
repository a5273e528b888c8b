package lib.base.media.engine.core.thread

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
object MainThread {
    private val handler = Handler(Looper.getMainLooper())

    /** Now when already on the main thread, else posted. */
    fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    fun execute(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else handler.post(runnable)
    }

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }
}
