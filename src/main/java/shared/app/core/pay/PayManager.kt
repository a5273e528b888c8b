package shared.app.core.pay

import android.app.Activity
import shared.kit.pay.api.model.PayResult

/**
 * Opens the VIP page (the subscription library's window) for an entrance and reports back.
 * The subscription window (VipSubDialogFragment) is not in the build yet: until it is, the page
 * closes at once.
 */
object PayManager {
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
        callback?.onClose()
    }
}
