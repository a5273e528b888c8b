/*
 * Holds one shared MTSub.CustomLoadingCallback that forwards showing, with the payment's theme,
 * and dismissing to VipLoadingHelper; getCallback hands out that same instance every time.
 */
package com.renvozo.library.mtsubxml.util

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import vendor.library.subscribe.ui.widget.VipLoadingHelper

/** The windows' own loading dialog as the payment's loading UI. */
object CustomLoadingHelper {
    private val callback = object : MTSub.CustomLoadingCallback {
        override fun showLoading(activity: FragmentActivity, themeId: Int) = VipLoadingHelper.show(activity, themeId)
        override fun dismissLoading() = VipLoadingHelper.dismiss()
    }

    @JvmStatic
    fun getCallback(): MTSub.CustomLoadingCallback = callback
}
