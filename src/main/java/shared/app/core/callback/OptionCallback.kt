package shared.app.core.callback

/** The answer of a dialog or sheet: [key] is the option chosen (0 ok, 1 cancel, ...). */
interface OptionCallback {
    fun onResult(key: Int, data: HashMap<String, Any>?)
}
