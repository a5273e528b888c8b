package vendor.library.subscribe.ui.callback

import vendor.subscription.sdk.internal.data.ErrorResult

/**
 * A window's view of one request: start, complete, then success or failure; by default on the main
 * thread.
 */
interface SubRequestCallback<T> {
    fun onSubRequestStart() {}
    fun onSubRequestComplete() {}
    fun onSubRequestSuccess(request: T) {}
    fun onSubRequestFailed(error: ErrorResult) {}
    fun shouldRunOnMainThread(): Boolean = true
}
