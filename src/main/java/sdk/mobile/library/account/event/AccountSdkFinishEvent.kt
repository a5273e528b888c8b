package sdk.mobile.library.account.event

import android.app.Activity

/** Posted on EventBus when the user cancels binding a phone and the bind page closes. */
class AccountSdkFinishEvent(val activity: Activity?)
