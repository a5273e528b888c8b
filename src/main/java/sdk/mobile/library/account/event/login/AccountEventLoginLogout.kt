package sdk.mobile.library.account.event.login

import android.app.Activity

/** Account event 16: the login page was left (cancelled) without a login. */
class AccountEventLoginLogout(val activity: Activity?, val cancelled: Boolean)
