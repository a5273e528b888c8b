/*
 * Loads the httpelf native library when the object is first touched and exposes its send function
 * as a native call; with an app context present, loading goes through NativeLibraryLoader,
 * otherwise through System.loadLibrary.
 */
package com.renvozo.library.httpsign.algorithm

import lib.common.library.appcontext.ContextHolder
import lib.foundation.loader.NativeLibraryLoader

object NativeSign {

    init {
        val context = ContextHolder.instance.getContext()
        if (context == null) {
            System.loadLibrary("httpelf")
        } else {
            NativeLibraryLoader.loadLibrary(context, "httpelf")
        }
    }

    external fun send(handle: Long, mode: Int, payload: Any?): Any

}
