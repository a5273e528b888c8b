package com.renvozo.library.mtsubxml.base.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/**
 * A dialog that lets go of its listeners when it is dismissed, so a listener that holds the
 * fragment does not outlive it.
 */
open class LeakSafeDialog(context: Context, theme: Int) : AppCompatDialog(context, theme) {
    override fun dismiss() {
        super.dismiss()
        setOnShowListener(null)
        setOnCancelListener(null)
    }
}
