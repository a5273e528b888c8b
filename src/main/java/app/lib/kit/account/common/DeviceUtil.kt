package app.lib.kit.account.common

import android.content.Context
import android.provider.Settings

/** Device settings the account pages follow. */
object DeviceUtil {
    /** True when the system's transition animations are switched off (scale 0). */
    @JvmStatic
    fun isTransitionDisabled(context: Context): Boolean =
        Settings.Global.getFloat(context.contentResolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 1f) == 0f
}
