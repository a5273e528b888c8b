package shared.app.core.pay

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.talralor.snappass.R
import shared.app.core.net.config.url.UrlConfig
import shared.kit.pay.api.model.PayResult
import vendor.subscription.sdk.internal.data.PayResultData
import vendor.subscription.sdk.internal.data.ProductListData

/**
 * Opens the VIP page (the subscription library's half window, or its member page for a VIP) for the
 * app's VIP entrance and reports back: [PayCallback.onClose] when the window or page goes.
 */
object PayManager {
    /** The app's id on the subscription server and its VIP entrance there. */
    private const val APP_ID = 7029803307023000000L
    private const val ENTRANCE_BIZ_CODE = "snappass_vip"

    interface PayCallback {
        fun onResult(data: PayResult)
        fun onClose()
    }

    @JvmStatic
    fun openVipPage(
        activity: Activity,
        from: String,
        extra: Map<String, String>?,
        trackingMap: Map<String, Any>?,
        callback: PayCallback?
    ) {
        val fragmentActivity = activity as? FragmentActivity
        if (fragmentActivity == null) {
            callback?.onClose()
            return
        }
        val config = MTSubWindowConfigForServe().apply {
            appId = APP_ID
            entranceBizCode = ENTRANCE_BIZ_CODE
            themePathInt = R.style.FaceBeauty_Theme_SubXml_Subscription
            vipAgreementUrl = UrlConfig.getService()
            redeemCodeViewVisible = true
            pointArgs.customParams["source"] = from
            extra?.let { pointArgs.transferData.putAll(it) }
            trackingMap?.forEach { (key, value) -> pointArgs.customParams[key] = value.toString() }
            vipWindowCallback = object : MTSubXml.VipWindowCallback {
                override fun onWindowDestroyed() {
                    callback?.onClose()
                }

                // the member page a VIP gets instead of the half window
                override fun onClose() {
                    callback?.onClose()
                }

                override fun onPayResult(result: PayResultData, product: ProductListData.ListData) {
                    callback?.onResult(PayResult(result.isSucceed, result.error?.error_code ?: "", result.error?.message ?: ""))
                }
            }
        }
        MTSubXml.openVipSubWindow(fragmentActivity, config)
    }
}
