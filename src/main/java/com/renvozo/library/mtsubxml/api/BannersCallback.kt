package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import sdk.vip.subscribe.core.model.BannersResult
import sdk.vip.subscribe.core.model.ErrorResult
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 请求回调
 */
class BannersCallback(
    private val callback: RequestCallback<BannersResult>
) : MTSub.Callback<BannersResult> {

    /**
     * Invoked when an exception is thrown by the last submitted request
     *
     * @param error MTSub error, default not null
     */
    override fun onFailure(error: ErrorResult) {
        // The failure goes straight to the callback on the calling thread. No completion is
        // signalled.
        callback.onSubRequestFailed(error)
    }

    /**
     * Invoked when a successful response is received from the MTSub server
     *
     * @param requestBody Response object, requestBody != null
     */
    override fun onSuccess(requestBody: BannersResult) {
        // The result is forwarded whole, with no mapping and no caching.
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isSuccessOnMainThread(),
            BannersSuccessTask(callback, requestBody)
        )
    }
}
