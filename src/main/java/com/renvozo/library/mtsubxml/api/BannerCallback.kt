package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import sdk.vip.subscribe.core.model.BannerListResult
import sdk.vip.subscribe.core.model.ErrorResult
import sdk.vip.subscribe.ui.common.BannerItem
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * Banner 的请求回调
 */
class BannerCallback(
    private val callback: RequestCallback<List<BannerItem>>
) : MTSub.Callback<BannerListResult> {

    /**
     * Invoked when an exception is thrown by the last submitted request
     *
     * @param error MTSub error, default not null
     */
    override fun onFailure(error: ErrorResult) {
        // The failure goes straight to the callback on the calling thread, with no complete call
        // and no thread flag.
        callback.onSubRequestFailed(error)
    }

    /**
     * Invoked when a successful response is received from the MTSub server
     *
     * @param requestBody Response object, requestBody != null
     */
    override fun onSuccess(requestBody: BannerListResult) {
        val resultItems = mutableListOf<BannerItem>()
        // Null data or null items yields an empty list, which is still delivered as a success.
        requestBody.data?.items?.forEach {
            val type = it.type
            var title = it.title
            var subtitle = it.subtitle
            // type 1: the subtitle is shown as the title
            if (type == 1) {
                // Example: title "Gold" and subtitle "Save 20%" become title "Save 20%" with an
                // empty subtitle.
                title = it.subtitle
                subtitle = ""
            }
            resultItems.add(BannerItem(it.id, it.type, title, subtitle, it.imageUrl))
        }
        VipSubApiHelper.invokeRunOnMainIfNeeded(callback.isSuccessOnMainThread(),
            BannerSuccessTask(callback, resultItems)
        )
    }
}
