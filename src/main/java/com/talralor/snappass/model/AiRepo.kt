package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

/**
 * Gson root that groups the "ai_play" entries and the "banner" entries.
 */
data class AiRepo(
    @SerializedName("ai_play")
    val aiListInfo: List<AiListInfo>? = null,
    @SerializedName("banner")
    val aiBannerListInfo: List<AiBannerInfo>? = null
)
