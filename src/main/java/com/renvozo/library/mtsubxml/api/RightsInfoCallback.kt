package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import sdk.vip.subscribe.core.model.ContractInfoResult
import sdk.vip.subscribe.core.model.ErrorResult
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 权益查询请求回调
 */
class RightsInfoCallback(
    private val callback: RequestCallback<ContractInfoResult>
) : MTSub.Callback<ContractInfoResult> {

    /**
     * Invoked when an exception is thrown by the last submitted request
     *
     * @param error MTSub error, default not null
     */
    override fun onFailure(error: ErrorResult) {
        // Completion runs directly on the calling thread, ignoring isCompleteOnMainThread, and
        // always before the failure is dispatched.
        callback.onSubRequestComplete()
        // The failure task is dispatched using isFailureOnMainThread.
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isFailureOnMainThread(),
            RightsInfoFailureTask(callback, error)
        )
    }

    /**
     * Invoked when a successful response is received from the MTSub server
     *
     * @param requestBody Response object, requestBody != null
     */
    override fun onSuccess(requestBody: ContractInfoResult) {
        // On this path too, completion comes first on the calling thread, before the result is
        // dispatched.
        callback.onSubRequestComplete()
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isSuccessOnMainThread(),
            RightsInfoSuccessTask(callback, requestBody)
        )
    }
}
