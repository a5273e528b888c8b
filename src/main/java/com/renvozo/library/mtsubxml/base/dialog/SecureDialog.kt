package com.renvozo.library.mtsubxml.base.dialog

/** The dialog base of the subscription widgets is the leak-safe dialog. */
typealias SecureDialog = LeakSafeDialog
