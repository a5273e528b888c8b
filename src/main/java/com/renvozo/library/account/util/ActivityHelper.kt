package com.renvozo.library.account.util

import android.app.Activity
import com.renvozo.library.account.activity.BaseAccountSdkActivity

/** Closes what a page shows over itself (its loading dialog). */
object ActivityHelper {
    @JvmStatic
    fun dismissAll(activity: Activity) {
        (activity as? BaseAccountSdkActivity)?.dismissLoadingDialog()
    }
}
