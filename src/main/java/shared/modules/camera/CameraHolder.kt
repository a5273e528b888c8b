package shared.modules.camera

import android.content.Context
import com.renvozo.library.application.BaseApplication

/**
 * What the camera screen remembers between visits: whether each first-time guide was played. The
 * face tips of a mode are enabled once its guide has been played.
 */
object CameraHolder {
    val state = State()

    class State {
        private val prefs get() = BaseApplication.getApplication().getSharedPreferences("mtz_camera_state", Context.MODE_PRIVATE)

        private fun get(key: String) = prefs.getBoolean(key, false)

        private fun set(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

        fun isIdPhotoGuideShown() = get("id_photo_guide_shown")
        fun setIdPhotoGuideShown(shown: Boolean) = set("id_photo_guide_shown", shown)
        fun isMarriageGuideShown() = get("marriage_guide_shown")
        fun setMarriageGuideShown(shown: Boolean) = set("marriage_guide_shown", shown)
        fun isIdPhotoTipsEnabled() = get("id_photo_tips_shown")
        fun setIdPhotoTipsShown(shown: Boolean) = set("id_photo_tips_shown", shown)
        fun isMarriageTipsEnabled() = get("marriage_tips_shown")
        fun setMarriageTipsShown(shown: Boolean) = set("marriage_tips_shown", shown)
    }
}
