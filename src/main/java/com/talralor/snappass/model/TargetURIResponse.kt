/*
 * Holds the JSON url field as targetURL, which stays null when that key is absent.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class TargetURIResponse(
    @SerializedName("url")
    val targetURL: String? = null
)
