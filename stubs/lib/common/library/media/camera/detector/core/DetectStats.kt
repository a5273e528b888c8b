// Stand-in for the vendor camera kit's AI detector framework (the kit can't be had here).
package lib.common.library.media.camera.detector.core

import android.content.Context
import android.util.Log

/** Registration statistics; the kit's report service isn't here, so they go to the debug log. */
object DetectStats {
    @JvmStatic
    fun record(context: Context?, costMillis: Long, engineReady: Boolean, moduleType: Int, option: Long) {
        Log.d("DetectStats", "module $moduleType option $option ready $engineReady cost ${costMillis}ms")
    }
}
