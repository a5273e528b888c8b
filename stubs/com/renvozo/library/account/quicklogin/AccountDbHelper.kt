package com.renvozo.library.account.quicklogin

import android.content.Context
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.open.MobileOperator

/**
 * Stand-in for the carriers' one-tap number kits (CMCC, CUCC, CTCC): one per carrier, asked for a
 * token for the number of this device's SIM. No carrier network can be reached here, so a request
 * fails and the pages fall back to SMS login.
 */
class AccountDbHelper private constructor(private val operator: MobileOperator) {
    fun displayName(): String = operator.operatorName

    fun requestToken(context: Context, callback: QuickLoginCallback<QuickLoginResult>, screenType: String, screenName: ScreenName) {
        callback.onFail()
    }

    companion object {
        @JvmStatic
        fun forOperator(operator: MobileOperator): AccountDbHelper = AccountDbHelper(operator)
    }
}

/** The carrier kit's answer. */
interface QuickLoginCallback<T> {
    fun onSuccess(result: T)
    fun onFail()
}
