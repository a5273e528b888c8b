/*
 * Gson model of one list entry, reading icon_url into iconUrl.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class TypeListInfo(
    val id: Int,
    val name: String,
    @SerializedName("icon_url")
    val iconUrl: String
)
