package shared.kit.pay.api.model

/** The outcome of the VIP page: paid or not, with the server's error when not. */
data class PayResult(val isSuccess: Boolean, val errorCode: String = "", val errorMessage: String = "")
