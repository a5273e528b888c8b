package app.cache.stream

/** Whether the flow that owns a read loop has been released. */
class StateMonitor {
    @Volatile
    var isShutdown: Boolean = false
}
