/* Stand-in for the ads SDK: it records its set-up (test mode or not) and shows no ads. */
package shared.app.core.business

import android.app.Application

object AdManager {
    var initialized = false
        private set
    var testMode = false
        private set

    @JvmStatic
    fun init(application: Application, testMode: Boolean) {
        initialized = true
        this.testMode = testMode
    }
}
