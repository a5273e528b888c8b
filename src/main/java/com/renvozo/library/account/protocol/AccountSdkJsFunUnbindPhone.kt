package com.renvozo.library.account.protocol

import android.content.Intent

/** The script that tells the account web page the phone was unbound. */
object AccountSdkJsFunUnbindPhone {

    @JvmStatic
    fun getUnbindResultScript(intent: Intent?): String =
        AccountSdkJsFunBindPhone.script(intent, mapOf("result" to "true"))
}
