/*
 * Gson model holding the force_version and alert_version strings read from JSON.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class UpdateResponse(
    @SerializedName("force_version")
    val forceVersion: String,
    @SerializedName("alert_version")
    val alertVersion: String
)
