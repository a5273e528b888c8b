package com.renvozo.webview.core

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

/** One stored value of a page's local storage (a row of the LocalStorage table). */
class LocalStorage : UnProguard {
    @SerializedName("scope")
    var scope: String? = null

    @SerializedName("key")
    var key: String? = null

    @SerializedName("value")
    var value: String = ""

    @SerializedName("updateBy")
    var updateBy: String? = null

    /** Seconds to live; 0 keeps [expiredDate]. */
    @SerializedName("age")
    var age: Long = 0

    @SerializedName("createdDate")
    var createdDate: Long = 0

    @SerializedName("expiredDate")
    var expiredDate: Long = 0

    @SerializedName("updatedDate")
    var updatedDate: Long = 0
}
