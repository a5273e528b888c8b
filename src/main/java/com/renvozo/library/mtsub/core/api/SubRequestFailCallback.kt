package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSub
import vendor.subscription.sdk.internal.data.ErrorResult
import java.lang.ref.WeakReference

/**
 * Reports a failed request to the weakly held callback and to the direct callback, when present.
 */
class SubRequestFailCallback<T>(
    private val callbackWeak: WeakReference<MTSub.Callback<T>>?,
    private val errorCodeStr: String,
    private val failInfo: String?,
    private val callback: MTSub.Callback<T>?
) {
    /**
     * The argument is never read.
     */
    fun invokeSuspend(o: Any) {
        // A cleared weak reference is skipped silently; each callback gets its own ErrorResult.
        callbackWeak?.get()?.onFailure(ErrorResult(errorCodeStr, failInfo ?: ""))
        callback?.onFailure(ErrorResult(errorCodeStr, failInfo ?: ""))
    }
}
