package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model for one AI list entry; its JSON "icon" key maps to imageUrl.
 */
data class AiListInfo(
    @SerializedName("icon")
    val imageUrl: String? = null,
    val name: String? = null,
    @SerializedName("target_url")
    val targetUrl: String? = null,
    val flag: String? = null
)
