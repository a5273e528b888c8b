package web.bridge.sdk.model

/** The outcome of a page's call: a code (0 is success), a message and the data sent back. */
open class ProtocolResponse @JvmOverloads constructor(
    val code: Int = 0,
    val msg: String? = "",
    val data: Any? = null
)
