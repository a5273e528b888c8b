package com.renvozo.library.account.yy

import sdk.mobile.library.account.yy.YYCallback

/** Stand-in for the YY platform's sign-in SDK: the YY app and its service aren't here, so a login fails at once. */
object MTYYSDK {
    @JvmStatic
    fun init() {
    }

    @JvmStatic
    fun login(callback: YYCallback) {
        callback.onFailed(-1, "YY sign-in is not available")
    }
}
