package sdk.mobile.library.account.event

import android.app.Activity

/** Posted on EventBus when the bind pages close without a bind and without a login to finish. */
class AccountSdkCancelEvent(val activity: Activity?, val closePage: Boolean)
