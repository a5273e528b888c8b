package vendor.subscription.sdk.internal.data

/** How a payment in a subscription window ended: paid, cancelled, or failed with [error]. */
data class PayResultData(val isSucceed: Boolean, val isCancel: Boolean, val error: ErrorResult? = null)
