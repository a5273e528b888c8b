package lib.base.common.net.config

object NetConstants {
    /**
     * Base URL of the app's server. It is read from the setting `standin.server` (the local
     * server's address) each time it is asked for.
     */
    val SERVER: String
        get() = System.getProperty("standin.server") ?: "http://127.0.0.1/"
}
