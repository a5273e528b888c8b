/*
 * Shows plain AlertDialogs whose one confirm button only closes them. The account dialog adds the
 * account on a second line, and the phone and protect variants reuse the verify dialog.
 */
package com.renvozo.library.account.util

import android.app.AlertDialog
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity

/** The server's account-protection answers: 40719 (the account is bound elsewhere) and 44001 (verify first). */
object LoginDialogs {
    @JvmStatic
    fun showAccountDialog(activity: android.app.Activity, msg: String?, account: String?, sid: String?) {
        // Example: msg "Bound elsewhere" with account "a@b" shows "Bound elsewhere" then "a@b"
        // below it, while a null or empty account shows msg alone.
        AlertDialog.Builder(activity).setMessage(if (account.isNullOrEmpty()) msg else "$msg\n$account")
            .setPositiveButton(R.string.accountsdk_sure, null).show()
    }

    @JvmStatic
    fun showVerifyDialog(activity: android.app.Activity, msg: String?, sid: String?) {
        AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(R.string.accountsdk_sure, null).show()
    }

    @JvmStatic
    fun showPhoneDialog(activity: android.app.Activity, msg: String?, sid: String?) = showVerifyDialog(activity, msg, sid)

    @JvmStatic
    fun showProtectDialog(activity: android.app.Activity, msg: String?, params: String?, sid: String?) = showVerifyDialog(activity, msg, sid)
}
