/*
 * Groups the tool and banner JSON arrays, and either list stays null when its key is absent.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class ToolListRepo(
    @SerializedName("tool")
    val toolIconList: List<ToolIconInfo>? = null,
    @SerializedName("banner")
    val toolBannerList: List<ToolBannerInfo>? = null
)
