package com.renvozo.library.mtsub.core.gson

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson

    /** Null when the text is not the class's JSON. */
    @JvmStatic
    fun <T> safeParse(content: String?, clz: Class<T>): T? = try {
        gson.fromJson(content, clz)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun <T> fromJson(content: String?, clz: Class<T>): T? = safeParse(content, clz)
}
