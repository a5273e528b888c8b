/*
 * Turns a banner response into BannerItem entries plus the paging token, wrapped in
 * VipSubApiHelper.VipSubBannerResult for a RequestCallback, while errors pass through unchanged.
 * Unlike the list-only variant it also copies tag and closeType, and leaves sort unset.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import vendor.subscribe.sdk.core.bean.BannerDataResult
import vendor.subscribe.sdk.core.bean.ErrorResult
import vendor.subscribe.sdk.ui.data.BannerItem
import vendor.subscribe.sdk.ui.data.RequestCallback

internal class ProductGroupWithTokenCallback(private val callback: RequestCallback<VipSubApiHelper.VipSubBannerResult>) :
    MTSub.Callback<BannerDataResult> {

    override fun onFailure(error: ErrorResult) {
        callback.onError(error)
    }

    override fun onCallback(requestBody: BannerDataResult) {
        val data = mutableListOf<BannerItem>()
        // A null at the data, banner or items level skips the loop, so the result carries an empty
        // list.
        requestBody.data?.banner?.items?.forEach {
            val picUrl: String
            val jumpUrl: String
            // Type 1 items use their jumpUrl as the picture and get an empty link; with any other
            // type, picUrl and jumpUrl are copied as received.
            if (it.type == 1) {
                jumpUrl = ""
                picUrl = it.jumpUrl
            } else {
                picUrl = it.picUrl
                jumpUrl = it.jumpUrl
            }

            data.add(
                BannerItem(
                    id = it.id,
                    type = it.type,
                    picUrl = picUrl,
                    jumpUrl = jumpUrl,
                    title = it.title,
                    subTitle = it.picUrl,
                    tag = it.tag,
                    closeType = it.closeType
                )
            )
        }

        // The callback is always invoked. With no nextToken in the response, an empty token is
        // passed along with the parsed items.
        val nextToken = requestBody.data?.banner?.nextToken ?: ""
        callback.onSuccess(VipSubApiHelper.VipSubBannerResult(data, nextToken))

    }
}
