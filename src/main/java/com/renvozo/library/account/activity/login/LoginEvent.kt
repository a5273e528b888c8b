package com.renvozo.library.account.activity.login

import android.app.Activity

/** A login finished (event 18 data): whether the app closes the page itself, and the page. */
class LoginEvent(val keepPage: Boolean, val activity: Activity)
