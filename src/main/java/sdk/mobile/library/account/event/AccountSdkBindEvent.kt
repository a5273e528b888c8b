package sdk.mobile.library.account.event

import android.app.Activity

/** Posted on EventBus when a phone was bound (type 0) or associated (type 1) on the bind pages. */
class AccountSdkBindEvent(val activity: Activity?, val type: Int, val success: Boolean)
