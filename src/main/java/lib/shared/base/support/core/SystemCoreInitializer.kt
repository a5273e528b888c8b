package lib.shared.base.support.core

import android.content.Context

/** Start of the system web core: keeps the application context for the web view's helpers. */
object SystemCoreInitializer {
    @Volatile
    var context: Context? = null
        private set

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }
}
