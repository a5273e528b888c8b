/*
 * Holds one shared Gson instance, built lazily on first access.
 */
package com.danikula.videocache.lib3

import com.google.gson.Gson

internal object GsonFactory {

    val gson: Gson by lazy {
        Gson()
    }
}
