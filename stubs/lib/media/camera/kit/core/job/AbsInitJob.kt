// Stand-in for the vendor camera kit's AI set-up (the kit can't be had here).
package lib.media.camera.kit.core.job

import android.app.Application

/** One step of the kit's set-up: a background part (when it has one) and then a UI-thread part. */
abstract class AbsInitJob(val name: String) {
    abstract fun hasBackgroundJob(processName: String): Boolean
    abstract fun doOnBackgroundThread(processName: String, application: Application, initConfig: JobConfig?): Boolean
    abstract fun doOnUIThread(processName: String, application: Application, jobConfig: JobConfig?): Boolean
    abstract fun getConfigName(): String
}
