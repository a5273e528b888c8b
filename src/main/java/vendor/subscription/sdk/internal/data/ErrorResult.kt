package vendor.subscription.sdk.internal.data

/**
 * A failed subscription request: the server's error_code and message, or a local code (10003
 * invalid params, 10005 empty body, 30404 no network, 20014 Google payment unusable).
 */
data class ErrorResult(
    var error_code: String = "",
    var message: String = ""
) {
    val errorCode: String get() = error_code
    val code: String get() = error_code
    val errorDesc: String get() = message

    fun code(): String = error_code
}
