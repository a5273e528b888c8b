/*
 * A singleton factory for subscription request beans. It builds ValidContractReqData and
 * PayRequestData from the caller's arguments, then overrides one field of each from global
 * configuration: countryType from the release region and platformType from the channel.
 */
package vendor.library.subscribe.ui.api

import com.renvozo.library.mtsub.core.config.LocaleHelper
import vendor.subscription.sdk.internal.core.config.SubConfig
import vendor.subscription.sdk.internal.data.PayRequestData
import vendor.subscription.sdk.internal.data.ProductListData
import vendor.subscription.sdk.internal.data.ValidContractReqData

/** Builds the request beans the windows send. */
class VipSubApiManager private constructor() {
    companion object {
        private val instance = VipSubApiManager()

        @JvmStatic
        fun shared(): VipSubApiManager = instance
    }

    /**
     * countryType depends only on LocaleHelper.isOverseasRelease, not on any argument: 3 when
     * overseas, otherwise 1.
     */
    fun buildValidContractReqData(appId: Long, vipGroupId: String, bindId: String): ValidContractReqData {
        val data = ValidContractReqData(appId, vipGroupId, bindId)
        data.countryType = if (LocaleHelper.isOverseasRelease) 3 else 1
        return data
    }

    /** The product's own platform decides the pay type (3 Google Play, 1 the own channels). */
    fun buildPayRequestData(product: ProductListData.ListData, bindId: String, transferData: String): PayRequestData {
        // The first constructor argument is always 0L here; the product supplies its id, and the
        // caller supplies the bind id and transfer data.
        val data = PayRequestData(0L, product.productId, bindId, transferData)
        data.platformType = if (SubConfig.isGoogleChannel()) 3 else product.platformType
        return data
    }
}
