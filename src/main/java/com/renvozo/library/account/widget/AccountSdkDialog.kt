package com.renvozo.library.account.widget

import android.app.Dialog
import android.content.Context

/** The account pages' dialogs that a button's listener gets, to close them or leave them open. */
open class AccountSdkDialog(context: Context) : Dialog(context)
