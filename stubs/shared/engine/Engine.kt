/* Stand-in for the vendor's native image engine: it keeps its switches; there is no native code. */
package shared.engine

object Engine {
    var enabled = false
        private set
    var logEnabled = false
        private set
    var initialized = false
        private set

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun init() {
        initialized = enabled
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }
}
