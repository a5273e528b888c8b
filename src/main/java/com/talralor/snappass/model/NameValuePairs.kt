/*
 * Holds five strings parsed from JSON by Gson.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName repeats its property name, so renaming a property keeps its JSON key.
 */
data class NameValuePairs(
    @SerializedName("accessUrl")
    val accessUrl: String,
    @SerializedName("data")
    val `data`: String,
    @SerializedName("etag")
    val etag: String,
    @SerializedName("key")
    val key: String,
    @SerializedName("type")
    val type: String
)
