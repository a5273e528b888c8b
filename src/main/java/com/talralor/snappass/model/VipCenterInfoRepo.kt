/*
 * Gson model that maps the snake_case JSON keys of a VIP center response onto Kotlin properties.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

/**
 * Every field except eightyDiscount is a nullable var, so only that list is read-only and typed
 * non-null.
 */
data class VipCenterInfoRepo(
    @SerializedName("invalid_time")
    var invalidTime: String?,
    @SerializedName("eighty_discount_valid_num")
    var eightyDiscountValidNum: Int?,
    @SerializedName("activity_info")
    var activityInfo: ActivityInfo?,
    @SerializedName("eighty_discount")
    val eightyDiscount: List<MemberEquityInfo>,
    @SerializedName("vip_free")
    var vipFree: List<MemberEquityInfo>?,
    @SerializedName("sub_amount")
    var subAmount: Int?,
    @SerializedName("is_vip")
    var isVip: Int?,
)
