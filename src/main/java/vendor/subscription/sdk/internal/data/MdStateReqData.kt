package vendor.subscription.sdk.internal.data

/** A redeem code to use for the app. */
data class MdStateReqData(val app_id: Long, val code: String)
