package com.renvozo.library.account.protocol

/** The handler under which the account web page gets the area code the user picked. */
object AccountSdkJsFunSelectCountryCodes {
    const val HANDLER_NAME = "'selectCountryCodes'"
}
