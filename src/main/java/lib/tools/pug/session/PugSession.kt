package lib.tools.pug.session

import java.util.UUID

/** Ids that tie uploaded logs to this run of the app. */
object PugSession {
    @JvmStatic
    val pugLifeId: String = UUID.randomUUID().toString()

    @JvmStatic
    var sessionId: String = UUID.randomUUID().toString()
}
