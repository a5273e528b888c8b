package shared.app.core.ui.dialog.privacy

import android.app.Activity
import com.talralor.snappass.R
import shared.app.core.callback.OptionCallback
import shared.app.core.ui.dialog.AppMessageDialog

/** The privacy consent for its region: Agree answers 0, Disagree 1. It must be answered. */
class KoreaPrivacyDialog(activity: Activity, listener: OptionCallback) : AppMessageDialog(
    activity, listener, R.string.privacy_title, R.string.privacy_message_kr, R.string.agree, R.string.disagree
) {
    init {
        setCancelable(false)
        linkPrivacyPolicy(activity, messageView)
    }
}
