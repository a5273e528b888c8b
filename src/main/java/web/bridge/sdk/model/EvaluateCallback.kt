package web.bridge.sdk.model

/**
 * A reply to a page's call: the call's handler code, its outcome and extra values that go to the
 * page beside the outcome.
 */
open class EvaluateCallback @JvmOverloads constructor(
    val handlerCode: String,
    val result: ProtocolResponse = ProtocolResponse(),
    val extra: Any? = null
)
