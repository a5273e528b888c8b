/*
 * Gson maps the snake_case key target_url onto targetUrl, and the other keys match the property
 * names.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class MemberEquityInfo(
    @SerializedName("flag")
    val flag: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("target_url")
    val targetUrl: String
)
