package sdk.sub.core.ui.callback.error

import vendor.subscription.sdk.internal.data.ErrorResult

/** Sorts the settlement's errors by the server's error codes. */
object PayErrorUtil {
    /** A material the user already owns. */
    @JvmStatic
    fun isProductOwned(error: ErrorResult): Boolean = error.error_code == "B5002"

    /** A material that is no longer sold. */
    @JvmStatic
    fun isProductInvalid(error: ErrorResult): Boolean = error.error_code == "B5003"
}
