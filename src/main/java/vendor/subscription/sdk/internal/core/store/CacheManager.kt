package vendor.subscription.sdk.internal.core.store

/** Whether the SDK keeps entrance data between runs. */
object CacheManager {
    @JvmStatic fun isEnabled(): Boolean = true
}
