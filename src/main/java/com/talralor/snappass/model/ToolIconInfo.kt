/*
 * Gson-mapped tool entry; the icon, target_url and is_hot keys bind to camelCase properties, and
 * isHot is an Int that defaults to 0.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class ToolIconInfo(
    @SerializedName("icon")
    val iconUrl: String? = null,
    val name: String? = null,
    @SerializedName("target_url")
    val targetUrl: String? = null,
    @SerializedName("is_hot")
    val isHot: Int? = 0,
    val flag: String? = null
)
