package sdk.mobile.library.account.event

import android.app.Activity

/** Set on the account event data (type 16) when the bind page leaves for another login. */
class OtherLoginEvent(val activity: Activity?)
