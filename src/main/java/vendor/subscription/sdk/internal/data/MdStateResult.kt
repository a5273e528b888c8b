package vendor.subscription.sdk.internal.data

/** The answer to a redeem code: the rights it granted. */
data class MdStateResult(var status: Int = 0, var product_id: String = "", var expire_time: Long = 0)
