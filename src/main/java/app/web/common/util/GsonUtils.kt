/*
 * Hands out one shared Gson instance, created once with default settings.
 */
package app.web.common.util

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson
}
