/*
 * Gson fills these nullable fields from the is_new, is_vip and status JSON keys, leaving any
 * absent key null.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class PipOneYuanRepo(

    /**
     * 是否是新用户
     */
    @SerializedName("is_new")
    var isNew: Boolean?,

    /**
     * 是否是会员
     */
    @SerializedName("is_vip")
    var isVip: Boolean?,

    @SerializedName("status")
    var status: Int?
)
