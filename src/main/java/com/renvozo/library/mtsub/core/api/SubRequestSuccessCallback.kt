package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSub
import java.lang.ref.WeakReference

/**
 * Reports a successful request to the weakly held callback and to the direct callback, when present.
 */
class SubRequestSuccessCallback<T>(
    private val callbackWeak: WeakReference<MTSub.Callback<T>>?,
    private val requestBody: T,
    private val callback: MTSub.Callback<T>?
) {
    /**
     * The argument is never read.
     */
    fun invokeSuspend(o: Any) {
        // A cleared weak reference is skipped; both callbacks share one requestBody.
        callbackWeak?.get()?.onSuccess(requestBody)
        callback?.onSuccess(requestBody)
    }
}
