/*
 * Gson-mapped refund record; the JSON key merchant_refund_no fills merchantOrder, next to a
 * numeric status.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class RefundInfo(
    // Merchant refund No.
    @SerializedName("merchant_refund_no")
    val merchantOrder: String,
    val status: Int
)
