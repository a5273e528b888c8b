package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model for one banner with image and target URLs; isDefault and id are never read from
 * snake_case keys.
 */
data class AiBannerInfo(
    @SerializedName("img_url")
    val imgUrl: String? = null,
    @SerializedName("target_url")
    val targetUrl: String? = null,
    val flag: String? = null,
    val id: Int? = 0,
    val isDefault: Boolean = false
)
