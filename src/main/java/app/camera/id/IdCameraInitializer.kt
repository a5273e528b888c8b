package app.camera.id

import android.content.Context
import java.io.File

/** Readies what the ID camera needs once per process: the folder its result files go to. */
object IdCameraInitializer {
    @Volatile
    private var resultDir: File? = null

    fun initialize(context: Context) {
        if (resultDir != null) return
        resultDir = File(context.applicationContext.cacheDir, "idcamera").apply { mkdirs() }
    }

    fun resultDir(context: Context): File {
        initialize(context)
        return resultDir!!
    }
}
