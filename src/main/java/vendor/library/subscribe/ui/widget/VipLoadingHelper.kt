/*
 * Keeps at most one loading dialog and holds it weakly, so a destroyed activity's fragment can be
 * collected; show always dismisses the previous dialog first.
 */
package vendor.library.subscribe.ui.widget

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.ui.VipSubLoadingDialog
import java.lang.ref.WeakReference

/** The one loading dialog of the subscription windows. */
object VipLoadingHelper {
    private var dialog: WeakReference<VipSubLoadingDialog>? = null

    @JvmStatic
    fun show(activity: FragmentActivity, themeId: Int) {
        dismiss()
        // A finishing or destroyed activity gets no dialog, and the earlier dismiss has already
        // cleared the reference.
        if (activity.isFinishing || activity.isDestroyed) return
        val loading = VipSubLoadingDialog(themeId)
        loading.show(activity.supportFragmentManager, "VipSubLoadingDialog")
        dialog = WeakReference(loading)
    }

    @JvmStatic
    fun dismiss() {
        // Dismissing with state loss avoids an exception when this runs after the activity saved
        // its state; a dialog that was never added is simply forgotten.
        dialog?.get()?.let { if (it.isAdded) it.dismissAllowingStateLoss() }
        dialog = null
    }
}
