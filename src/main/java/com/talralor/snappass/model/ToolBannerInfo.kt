/*
 * Gson-mapped banner entry; isDefault has no SerializedName, so it binds only to a key spelled
 * isDefault and otherwise keeps false.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class ToolBannerInfo(
    @SerializedName("img_url")
    val imgUrl: String? = null,
    @SerializedName("target_url")
    val targetUrl: String? = null,
    val flag: String? = null,
    val id: Int? = 0,
    val isDefault: Boolean = false
)
