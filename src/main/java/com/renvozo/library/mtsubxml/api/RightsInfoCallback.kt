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
        // Completion is dispatched by isCompleteOnMainThread, always before the failure.
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isCompleteOnMainThread()) { callback.onSubRequestComplete() }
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
        // On this path too, completion is dispatched first, before the result.
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isCompleteOnMainThread()) { callback.onSubRequestComplete() }
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isSuccessOnMainThread(),
            RightsInfoSuccessTask(callback, requestBody)
        )
    }
}
