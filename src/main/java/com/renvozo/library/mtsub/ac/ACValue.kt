package com.renvozo.library.mtsub.ac

/**
 * Base URL of the subscription server for an environment (0 ONLINE, 1 PRE, 2 BETA, 3 DEV). Every
 * environment is pointed at the server that the `standin.server` setting names, read at request
 * time; with no setting there is no server and the request fails.
 */
object ACValue {
    @JvmStatic
    fun getBaseUrl(envType: Int): String {
        val server = System.getProperty("standin.server") ?: return ""
        return server.trimEnd('/') + "/mtsub"
    }
}
