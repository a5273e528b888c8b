package com.renvozo.library.mtsubxml.util

import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ext.PeriodFormatter
import vendor.subscription.sdk.internal.data.AccountStatusResult

/** The texts of the half window's account row and footer. */
object VipSubTextHelper {
    /** "VIP until <day>" for a VIP, else the invitation to become one. */
    @JvmStatic
    fun getVipInfoText(vipInfo: AccountStatusResult?): CharSequence {
        val info = vipInfo?.vipInfo
        return if (info != null && info.isVip) {
            String.format(ResourceUtils.getString(R.string.mtsub_vip__dialog_vip_period),
                PeriodFormatter.formatPeriod(info.expireTime))
        } else {
            ResourceUtils.getString(R.string.mtsub_vip__dialog_not_vip)
        }
    }

    @JvmStatic
    fun getVipAgreementTitle(): String = ResourceUtils.getString(R.string.mtsub_vip__vip_agreement_title)
}
