package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSub
import java.lang.ref.WeakReference

/**
 * Reports a successful request to the weakly held callback and to the direct callback, when present.
 */
class SubRequestSuccessCallback(
    private val callbackWeak: WeakReference<MTSub.Callback>?,
    private val requestBody: Any?,
    private val callback: MTSub.Callback?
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
