package com.renvozo.library.account.widget

/** How a dialog's message lines up. */
enum class AccountSdkDialogContentGravity { LEFT, CENTER }
