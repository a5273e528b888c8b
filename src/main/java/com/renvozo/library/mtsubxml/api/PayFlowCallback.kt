/*
 * Drives the visible side of a payment step: a loading indicator appears on start, and a
 * successful payment string is passed to VipSubApiHelper.invokeCheckAndTransferGid together with
 * the config, activity and outer callback. On error it tells the outer callback first, hides the
 * loading indicator, then shows a toast chosen by the kind of error. Loading uses the theme from
 * config, while the toasts use the theme from errorConfig.
 */
package com.renvozo.library.mtsubxml.api

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import vendor.subscribe.sdk.core.bean.ErrorResult
import vendor.subscribe.sdk.ui.data.RequestCallback
import vendor.subscribe.sdk.ui.data.util.PayErrorUtils
import vendor.subscribe.sdk.ui.helper.LoadingHelper
import vendor.subscribe.sdk.ui.helper.ToastHelper

/**
 * 成功后处理Transfer GID
 */
class PayFlowCallback(
    private val activity: FragmentActivity,
    private val config: MTSubWindowConfigForServe,
    private val callback: VipSubApiHelper.VipSubApiCallback,
    private val errorConfig: MTSubWindowConfigForServe
) : RequestCallback<String> {
    override fun onStart() {
        LoadingHelper.showLoading(
            activity,
            config.themePathInt
        )
    }

    override fun onError(error: ErrorResult) {
        callback.onError(error)
        LoadingHelper.dismissLoading()
        // The checks run in order: a common Google Play failure wins over the not-logged-in case,
        // and any other error, not only a network one, gets the network-error message.
        if (PayErrorUtils.isGooglePlayCommonError(error)) {
            ToastHelper.showToast(
                errorConfig.themePathInt,
                R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed,
                activity
            )
        } else if (PayErrorUtils.isGooglePlayUnlogin(error)) {
            ToastHelper.showToast(
                errorConfig.themePathInt,
                R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin,
                activity
            )
        } else {
            ToastHelper.showToast(
                errorConfig.themePathInt,
                R.string.mtsub_vip__vip_sub_network_error,
                activity
            )
        }
    }

    override fun onSuccess(request: String) {
        VipSubApiHelper.invokeCheckAndTransferGid(
            config,
            request,
            activity,
            callback
        )
    }
}
