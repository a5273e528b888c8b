package shared.app.core.ui.dialog.update

import android.app.Activity
import com.talralor.snappass.R
import shared.app.core.callback.OptionCallback
import shared.app.core.ui.dialog.AppMessageDialog

/** The update hint: Update answers 0, Later 1. */
class UpdateHintDialog(activity: Activity, listener: OptionCallback) : AppMessageDialog(
    activity, listener, R.string.update_title, R.string.update_message, R.string.update_now, R.string.update_later
)
