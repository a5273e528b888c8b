package sdk.mobile.library.account.event

import android.app.Activity

/** Posted on EventBus when the account page closes the flow it is part of, with a reason code. */
class AccountSdkCloseEvent(val activity: Activity?, val code: String, val message: String)
