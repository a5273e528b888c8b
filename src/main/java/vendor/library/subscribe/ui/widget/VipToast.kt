/*
 * Keeps the last toast so that a new message cancels the one still showing instead of waiting
 * behind it; showSuccess shows the same short toast as show.
 */
package vendor.library.subscribe.ui.widget

import android.app.Activity
import android.widget.Toast
import androidx.annotation.StringRes

/** Short messages of the subscription windows. */
object VipToast {
    @JvmStatic
    fun show(themeId: Int, @StringRes resId: Int, activity: Activity) {
        toast?.cancel()
        toast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT).also { it.show() }
    }

    /**
     * Shared by show and cancel; null before the first show and after cancel.
     */
    private var toast: Toast? = null

    /** Takes the shown message away. */
    @JvmStatic
    fun cancel() {
        toast?.cancel()
        toast = null
    }

    @JvmStatic
    fun showSuccess(themeId: Int, @StringRes resId: Int, activity: Activity) = show(themeId, resId, activity)
}
