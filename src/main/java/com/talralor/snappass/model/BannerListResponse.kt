/*
 * Holds one banner entry parsed from JSON by Gson.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults leave absent JSON keys null, zero or false.
 */
data class BannerListResponse(
    @SerializedName("img_url")
    val imgUrl: String? = null,
    @SerializedName("target_url")
    val targetUrl: String? = null,
    val flag: String? = null,
    val id: Int = 0,
    val isDefault: Boolean = false,
)
