package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSub
import subsdk.core.http.model.entity.ErrorResult
import java.lang.ref.WeakReference

/**
 * Reports a failed request to the weakly held callback and to the direct callback, when present.
 */
class SubRequestFailCallback(
    private val callbackWeak: WeakReference<MTSub.Callback>?,
    private val errorCodeStr: String,
    private val failInfo: String?,
    private val callback: MTSub.Callback?
) {
    /**
     * The argument is never read.
     */
    fun invokeSuspend(o: Any) {
        // A cleared weak reference is skipped silently; each callback gets its own ErrorResult.
        callbackWeak?.get()?.onFail(ErrorResult(errorCodeStr, failInfo))
        callback?.onFail(ErrorResult(errorCodeStr, failInfo))
    }
}
