/*
 * Turns a banner response into a list of BannerItem for a RequestCallback, while errors pass
 * through unchanged. A missing data, banner or items level yields an empty list delivered through
 * onSuccess rather than an error.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import vendor.subscribe.sdk.core.bean.BannerDataResult
import vendor.subscribe.sdk.core.bean.ErrorResult
import vendor.subscribe.sdk.ui.data.BannerItem
import vendor.subscribe.sdk.ui.data.RequestCallback

internal class ProductGroupCallback(private val callback: RequestCallback<List<BannerItem>>) :
    MTSub.Callback<BannerDataResult> {

    override fun onFailure(error: ErrorResult) {
        callback.onError(error)
    }

    override fun onCallback(requestBody: BannerDataResult) {
        val data = mutableListOf<BannerItem>()
        requestBody.data?.banner?.items?.forEach {
            val picUrl: String
            val jumpUrl: String
            // For type 1 the item's jumpUrl becomes the picture and the link is cleared; for
            // example, type 1 with picUrl a and jumpUrl b gives picUrl b and an empty jumpUrl.
            // Other types keep both as sent.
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
                    sort = it.sort,
                )
            )
        }
        callback.onSuccess(data)
    }
}
