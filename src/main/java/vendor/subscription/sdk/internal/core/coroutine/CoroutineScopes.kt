/*
 * Lazily builds two scopes, one on the main dispatcher and one on IO, each with a SupervisorJob so
 * that one failed child does not cancel its siblings. scope and backgroundScope both return the IO
 * scope.
 */
package vendor.subscription.sdk.internal.core.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The SDK's coroutine scopes: main thread and IO. */
object CoroutineScopes {
    private val main by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    private val io by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    @JvmStatic fun defaultContext(): kotlin.coroutines.CoroutineContext = Dispatchers.Main
    @JvmStatic fun mainScope(): CoroutineScope = main
    @JvmStatic fun ioScope(): CoroutineScope = io
    @JvmStatic fun scope(): CoroutineScope = io
    @JvmStatic fun backgroundScope(): CoroutineScope = io
}
