/*
 * Finishes opening the shopping cart after a login. On success it notifies the callback on the UI
 * thread and then calls openDialog on the prepared fragment, with config.appId as the material id
 * plus the stored theme, source and request. On failure it reports error code 1. Every lateinit
 * field must be set before the login result arrives.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.MaterialReqData
import sdk.sub.core.ui.callback.ShoppingCartCallback

class OpenMDShoppingCartCallback: AccountsBaseUtil.OnLoginCallback() {
    override fun onLoginSuccess() {
        activity.runOnUiThread {
            callback?.onLoginSuccess(activity)
        }
        fragment.openDialog(activity, config.appId, source, config.themePathInt, request, callback)
    }

    override fun onLoginFailed() {
        callback?.onError(activity, 1, ErrorResult("", "login fail"))
    }

    lateinit var activity: FragmentActivity
    lateinit var config: MTSubWindowConfigForServe
    lateinit var fragment: MDSCartDialogFragment
    lateinit var request: MaterialReqData
    var callback: ShoppingCartCallback? = null

    lateinit var source: String
}
