/*
 * Wraps one shared Gson. Null or empty input and any parse failure give null, and toJson gives an
 * empty string for null.
 */
package account.session

import com.google.gson.Gson
import com.google.gson.JsonParser

/** Gson in and out; a value that doesn't parse gives null. */
object AccountJsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = if (value == null) "" else gson.toJson(value)

    @JvmStatic
    fun <T> parseObject(json: String?, cls: Class<T>): T? =
        try {
            if (json.isNullOrEmpty()) null else gson.fromJson(json, cls)
        } catch (e: Exception) {
            null
        }

    @JvmStatic
    fun <T> parseList(json: String?, cls: Class<T>): List<T>? =
        try {
            // A non-array input, or any element that fails, makes the whole list null.
            if (json.isNullOrEmpty()) null else JsonParser.parseString(json).asJsonArray.map { gson.fromJson(it, cls) }
        } catch (e: Exception) {
            null
        }
}
