package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import sdk.vip.subscribe.core.model.AccountStatusResult
import sdk.vip.subscribe.core.model.ErrorResult
import sdk.vip.subscribe.ui.common.RequestCallback
import sdk.vip.subscribe.ui.data.VipInfoManager
import sdk.vip.subscribe.ui.data.VipInfoStore

/**
 * 会员状态请求回调
 */
class VipInfoCallback(
    private val store: VipInfoStore,
    private val callback: RequestCallback<AccountStatusResult>
) : MTSub.Callback<AccountStatusResult> {

    /**
     * Invoked when an exception is thrown by the last submitted request
     *
     * @param error MTSub error, default not null
     */
    override fun onFailure(error: ErrorResult) {
        // Completion is dispatched before the failure, and each uses its own thread flag.
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isCompleteOnMainThread(),
            VipInfoFailureCompleteTask(callback)
        )
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isFailureOnMainThread(),
            VipInfoFailedTask(error, callback)
        )
    }


    /**
     * Invoked when a successful response is received from the MTSub server
     *
     * @param requestBody Response object, requestBody != null
     */
    override fun onSuccess(requestBody: AccountStatusResult) {
        // The response is stored on the delivering thread before either callback is dispatched.
        VipInfoManager.saveVipInfo(store, requestBody)
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isCompleteOnMainThread(),
            VipInfoCompleteTask(callback)
        )
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isSuccessOnMainThread(),
            VipInfoSuccessTask(requestBody, callback)
        )
    }
}
