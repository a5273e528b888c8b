package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import sdk.vip.subscribe.core.model.ErrorResult
import sdk.vip.subscribe.core.model.ValidContractResult
import sdk.vip.subscribe.ui.common.RequestCallback
import sdk.vip.subscribe.ui.data.VipInfoManager
import sdk.vip.subscribe.ui.data.VipInfoStore

/**
 * 契约信息查询请求回调
 */
class UserContractCallback(
    private val store: VipInfoStore,
    private val callback: RequestCallback<ValidContractResult>
) : MTSub.Callback<ValidContractResult> {

    /**
     * Invoked when an exception is thrown by the last submitted request
     *
     * @param error MTSub error, default not null
     */
    override fun onFailure(error: ErrorResult) {
        // On both paths, completion is dispatched before the result. Each dispatch uses its own
        // thread flag, so the two may run on different threads.
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isCompleteOnMainThread(),
            UserContractFailureCompleteTask(callback)
        )
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isFailureOnMainThread(),
            UserContractFailedTask(error, callback)
        )
    }

    /**
     * Invoked when a successful response is received from the MTSub server
     *
     * @param requestBody Response object, requestBody != null
     */
    override fun onSuccess(requestBody: ValidContractResult) {
        //缓存vip契约信息
        VipInfoManager.saveContract(store, requestBody.contracts?.firstOrNull())
        // Only the first contract is saved, or null when contracts is null. The save happens
        // before any callback is dispatched.
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isCompleteOnMainThread(),
            UserContractCompleteTask(callback)
        )
        // The success thread is chosen by isSuccessOnMainThread, independently of the completion
        // dispatch above.
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isSuccessOnMainThread(),
            UserContractSuccessTask(callback, requestBody)
        )
    }
}
