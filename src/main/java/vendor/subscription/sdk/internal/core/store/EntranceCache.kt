/*
 * Reads and writes entrance data in one private shared preferences file, which each call opens
 * from the Context passed in. Writes use apply, so they return before the data reaches disk.
 * Missing keys read back as empty strings or as 0.
 */
package vendor.subscription.sdk.internal.core.store

import android.content.Context

/** The entrance data and config kept between runs (shared preferences). */
object EntranceCache {
    private fun prefs(context: Context) = context.getSharedPreferences("mtsub_entrance", Context.MODE_PRIVATE)

    @JvmStatic fun getEtag(context: Context): String = prefs(context).getString("etag", "") ?: ""
    @JvmStatic fun saveEtag(context: Context, etag: String) = prefs(context).edit().putString("etag", etag).apply()
    @JvmStatic fun saveConfigJson(context: Context, json: String) = prefs(context).edit().putString("config", json).apply()
    /**
     * Returns 0 when no update time has ever been saved.
     */
    @JvmStatic fun getEntranceUpdateTime(context: Context): Long = prefs(context).getLong("entrance_time", 0L)
    @JvmStatic fun saveEntranceUpdateTime(context: Context, time: Long) =
        prefs(context).edit().putLong("entrance_time", time).apply()
    @JvmStatic fun getEntranceJson(context: Context): String = prefs(context).getString("entrance", "") ?: ""
    @JvmStatic fun saveEntranceJson(context: Context, json: String) = prefs(context).edit().putString("entrance", json).apply()
}
