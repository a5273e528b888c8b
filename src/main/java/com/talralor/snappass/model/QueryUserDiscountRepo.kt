/*
 * Wraps the pip_one_yuan JSON object, which Gson parses into PipOneYuanRepo or leaves null.
 */
package com.talralor.snappass.model

import com.google.gson.annotations.SerializedName

data class QueryUserDiscountRepo(

    @SerializedName("pip_one_yuan")
    var pipOneYuan: PipOneYuanRepo?
)
