package com.renvozo.library.mtsubxml.base.dialog

/** The dialog fragment base of the subscription windows is the leak-safe one. */
typealias BaseDialogFragment = LeakSafeDialogFragment
