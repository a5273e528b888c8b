package lib.base.media.engine.core.thread.task

import java.util.concurrent.Executors

/** Runs the camera's background work (saving, decoding) one task at a time, off the main thread. */
object TaskExecutor {
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "camera-task").apply { isDaemon = true } }

    fun submit(task: NamedTask) {
        executor.execute(task)
    }
}
