package shared.app.core.ui.dialog.update

import android.app.Activity
import com.talralor.snappass.R
import shared.app.core.callback.OptionCallback
import shared.app.core.ui.dialog.AppMessageDialog

/** The forced update: one button (Update, key 0); it can't be dismissed otherwise. */
class fileTasks(activity: Activity, listener: OptionCallback) : AppMessageDialog(
    activity, listener, R.string.update_title, R.string.update_force_message, R.string.update_now, null
) {
    init {
        setCancelable(false)
    }
}
