package com.renvozo.library.account.quicklogin

import android.content.Context
import com.renvozo.library.account.R

/** The carrier's number-authentication service as the one-tap page names it. */
object LoginStatusUtils {
    @JvmStatic
    fun getOperatorServiceText(context: Context, operatorName: String?): String =
        if (operatorName.isNullOrEmpty()) "" else context.getString(R.string.accountsdk_operator_service, operatorName)
}
