/*
 * Gson model for an activity's status and its start and end times; a missing status defaults to
 * false.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class ActivityInfo(
    @SerializedName("activity_status")
    val activityStatus: Boolean? = false,
    @SerializedName("activity_end_time")
    val activityEndTime: String? = null,
    @SerializedName("activity_start_time")
    val activityStartTime: String? = null,
)
