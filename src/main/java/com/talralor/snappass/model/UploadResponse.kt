/*
 * Gson model whose single field holds the nameValuePairs object from JSON.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class UploadResponse(
    @SerializedName("nameValuePairs")
    val nameValuePairs: NameValuePairs
)
