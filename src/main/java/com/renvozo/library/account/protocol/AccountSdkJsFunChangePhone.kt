package com.renvozo.library.account.protocol

import android.content.Intent

/** The script that hands the account web page the result of changing the bound phone. */
object AccountSdkJsFunChangePhone {

    @JvmStatic
    fun getChangePhoneScript(intent: Intent?, phoneCc: String?, phone: String?): String =
        getResultScript(intent, true, phoneCc, phone, null)

    @JvmStatic
    fun getResultScript(intent: Intent?, success: Boolean, phoneCc: String?, phone: String?, message: String?): String =
        AccountSdkJsFunBindPhone.script(intent, mapOf("result" to success.toString(), "phone_cc" to phoneCc, "phone" to phone, "msg" to message))
}
