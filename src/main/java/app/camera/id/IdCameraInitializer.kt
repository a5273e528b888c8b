package app.camera.id

import android.app.Application
import android.content.Context
import com.renvozo.library.media.camera.detector.core.camera.init.MTAiEngineCameraInitJob
import lib.base.media.engine.core.thread.task.NamedTask
import lib.base.media.engine.core.thread.task.TaskExecutor
import lib.media.camera.kit.core.detector.engine.camera.init.DetectorConfig
import java.io.File

/**
 * Readies what the ID camera needs once per process: the folder its result files go to, and the
 * AI engine's init job (its background part on the camera's task thread, its UI part here).
 */
object IdCameraInitializer {
    @Volatile
    private var resultDir: File? = null

    fun initialize(context: Context) {
        if (resultDir != null) return
        resultDir = File(context.applicationContext.cacheDir, "idcamera").apply { mkdirs() }
        val application = context.applicationContext as Application
        val process = application.packageName
        val job = MTAiEngineCameraInitJob()
        if (job.hasBackgroundJob(process)) {
            TaskExecutor.submit(object : NamedTask(job.getConfigName()) {
                override fun execute() {
                    job.doOnBackgroundThread(process, application, null)
                }
            })
        }
        job.doOnUIThread(process, application, DetectorConfig())
    }

    fun resultDir(context: Context): File {
        initialize(context)
        return resultDir!!
    }
}
