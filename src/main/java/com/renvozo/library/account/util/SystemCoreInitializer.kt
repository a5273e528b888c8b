package com.renvozo.library.account.util

import android.content.Context
import android.widget.Toast

/** Shows a short message to the user. */
object SystemCoreInitializer {
    @JvmStatic
    fun showMessage(context: Context, msg: String?) {
        if (!msg.isNullOrEmpty()) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
