/*
 * Reports whether external storage is mounted readable or read-only, checking the state once and
 * caching the answer.
 */
package com.renvozo.library.util

import android.os.Environment

object DeviceParamsHelper {

    private val storageReadable: Lazy<Boolean> = lazy {
        val state = Environment.getExternalStorageState()
        Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
    }

    @JvmStatic
    fun isStorageReadable(): Boolean {
        return storageReadable.value
    }
}
