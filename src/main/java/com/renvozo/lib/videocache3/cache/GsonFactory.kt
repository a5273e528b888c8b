/*
 * Holds one Gson instance, which is created lazily on first use and then shared.
 */
package com.renvozo.lib.videocache3.cache

import com.google.gson.Gson

object GsonFactory {
    @JvmStatic
    val gson: Gson by lazy { Gson() }
}
