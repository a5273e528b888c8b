package com.renvozo.library.account.protocol

/** The handler under which the account web page gets the date the user picked. */
object AccountSdkJsFunSelectDate {
    const val HANDLER_NAME = "'selectDate'"
}
