// Stand-in for the vendor camera kit's AI set-up (the kit can't be had here).
package lib.media.camera.kit.core.util

import android.app.ActivityManager
import android.content.Context

/** The device's AI detect level: 0 until initialized, then 1 on a low-RAM device, else 2. */
object LevelInfo {
    @Volatile
    private var level = 0

    @JvmStatic
    fun initialize(context: Context) {
        val manager = context.getSystemService(ActivityManager::class.java)
        level = if (manager != null && manager.isLowRamDevice) 1 else 2
    }

    @JvmStatic
    fun getLevel(): Int = level
}
