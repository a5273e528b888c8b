/*
 * Keeps one GuideState per process. Its flag lives in shared preferences, so it outlasts restarts.
 */
package app.camera.core

import android.content.Context
import com.renvozo.library.application.BaseApplication

/** App-wide camera state: whether the bottom bar's guide was shown once. */
object CameraApp {
    private val guideState = GuideState()

    fun getGuideState(): GuideState = guideState

    class GuideState {
        private val prefs get() = BaseApplication.getApplication().getSharedPreferences("mtz_camera_state", Context.MODE_PRIVATE)

        /**
         * False until first set. Setting it writes with apply, which is asynchronous.
         */
        var isShown: Boolean
            get() = prefs.getBoolean("bottom_guide_shown", false)
            set(value) = prefs.edit().putBoolean("bottom_guide_shown", value).apply()
    }
}
