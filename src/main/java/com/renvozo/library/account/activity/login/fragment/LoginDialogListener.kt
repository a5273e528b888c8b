/*
 * Handles the buttons of the phone confirm dialog. Confirming opens the SMS login activity with a
 * full-screen session, while cancel and dismiss do nothing.
 */
package com.renvozo.library.account.activity.login.fragment

import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.LoginSession

import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.dialog.CommonDialog

internal class LoginDialogListener(val activity: BaseAccountSdkActivity) :
    CommonDialog.DialogListener {
    override fun onConfirmClick() {
        // Each confirm builds a fresh LoginSession for the launch.
        AccountSdkLoginSmsActivity.start(
            activity,
            LoginSession(LoginBuilder(UI.FULL_SCREEN))
        )
    }

    override fun onCancelClick() {}
    override fun onDismiss() {}
}
