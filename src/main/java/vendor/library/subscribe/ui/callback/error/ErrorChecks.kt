package vendor.library.subscribe.ui.callback.error

import vendor.subscription.sdk.internal.data.ErrorResult

/** The server's and the SDK's error codes that the windows tell apart. */
object ErrorCodes {
    /** Google payment unusable. */
    const val GOOGLE_PLAY_COMMON = "20014"
    const val NOT_LOGGED_IN = "B1001"
    const val REBUY_FAILED = "B1002"
}

fun isCommonFailed(error: ErrorResult): Boolean = error.error_code == ErrorCodes.GOOGLE_PLAY_COMMON

fun isUnlogin(error: ErrorResult): Boolean = error.error_code == ErrorCodes.NOT_LOGGED_IN

fun isRebuyFailed(error: ErrorResult): Boolean = error.error_code == ErrorCodes.REBUY_FAILED
