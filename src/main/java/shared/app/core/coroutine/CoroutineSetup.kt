package shared.app.core.coroutine

import com.talralor.snappass.BuildConfig

/** Process-wide coroutine settings: debug names for coroutines in debug builds. */
object CoroutineSetup {
    @JvmStatic
    fun init() {
        if (BuildConfig.DEBUG) System.setProperty("kotlinx.coroutines.debug", "on")
    }
}
