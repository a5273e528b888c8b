/*
 * Gson model pairing a list of TypeListInfo entries with the pip_home string.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class TypeListResponse(
    @SerializedName("type_list")
    val typeList: List<TypeListInfo>,
    @SerializedName("pip_home")
    val pipHome: String
)
