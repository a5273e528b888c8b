package com.renvozo.library.abtest

import android.content.Context
import android.util.SparseBooleanArray

/** The A/B test codes the subscription server says this user is in, kept in preferences. */
object MTSubPreference {
    @JvmStatic
    fun setIsInABTesting(context: Context?, codes: SparseBooleanArray) {
        val keys = (0 until codes.size()).filter { codes.valueAt(it) }.joinToString(",") { codes.keyAt(it).toString() }
        context?.getSharedPreferences("mtsub_abtest", Context.MODE_PRIVATE)?.edit()?.putString("codes", keys)?.apply()
    }
}
