/* Stand-in for the social network's share kit (its callback). */
package com.xingin.xhssharesdk.callback

interface XhsShareCallback {
    fun onError(sessionId: String, errorCode: Int, errorMessage: String, throwable: Throwable?)

    fun onSuccess(sessionId: String?)
}
